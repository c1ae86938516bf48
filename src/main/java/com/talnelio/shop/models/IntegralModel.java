/*
 * Describes one credit change, with the amount, reason and date all kept as strings. It is
 * Parcelable, writing and reading the three fields in that same order.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个积分记录
 */

public class IntegralModel implements Parcelable {

    /**
     * Kept as text exactly as received, so display or sums must parse it and handle null
     * themselves.
     */
    private String payCredit;//变化积分
    private String actionDes;//变化原因
    /**
     * The date is an unparsed string; no format is checked here.
     */
    private String inputTime;//日期

    public String getPayCredit() {
        return payCredit;
    }

    public void setPayCredit(String payCredit) {
        this.payCredit = payCredit;
    }

    public String getActionDes() {
        return actionDes;
    }

    public void setActionDes(String actionDes) {
        this.actionDes = actionDes;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order payCredit, actionDes, inputTime defines the parcel layout and must match the
        // constructor below.
        dest.writeString(this.payCredit);
        dest.writeString(this.actionDes);
        dest.writeString(this.inputTime);
    }

    public IntegralModel() {
    }

    /**
     * Reads the three strings back in the exact write order; null entries stay null.
     */
    protected IntegralModel(Parcel in) {
        this.payCredit = in.readString();
        this.actionDes = in.readString();
        this.inputTime = in.readString();
    }

    public static final Parcelable.Creator<IntegralModel> CREATOR = new Parcelable.Creator<IntegralModel>() {
        @Override
        public IntegralModel createFromParcel(Parcel source) {
            return new IntegralModel(source);
        }

        @Override
        public IntegralModel[] newArray(int size) {
            return new IntegralModel[size];
        }
    };
}
