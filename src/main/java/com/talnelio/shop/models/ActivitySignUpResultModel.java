/*
 * Holds the reply to joining an activity: a join id, a payment type and a join state, all kept as
 * strings. It is Parcelable, writing and reading the three strings in the same order, so the reply
 * can be handed to another screen.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 参加活动返回
 */

public class ActivitySignUpResultModel implements Parcelable {

    private String arId;//参加ID
    /**
     * Kept as text, so checks must compare against "1" or "0", not numbers; nothing here limits it
     * to those values.
     */
    private String payType;//1  参加活动需要支付 0 不需要支付。免费
    /**
     * Same as payType: a string, with no restriction to the states noted and null possible.
     */
    private String arState;//'1'  参加状态：0 失败 1 成功

    public String getArId() {
        return arId;
    }

    public void setArId(String arId) {
        this.arId = arId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getArState() {
        return arState;
    }

    public void setArState(String arState) {
        this.arState = arState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order arId, payType, arState must match the read order in the Parcel constructor.
        dest.writeString(this.arId);
        dest.writeString(this.payType);
        dest.writeString(this.arState);
    }

    public ActivitySignUpResultModel() {
    }

    protected ActivitySignUpResultModel(Parcel in) {
        this.arId = in.readString();
        this.payType = in.readString();
        this.arState = in.readString();
    }

    public static final Parcelable.Creator<ActivitySignUpResultModel> CREATOR = new Parcelable.Creator<ActivitySignUpResultModel>() {
        @Override
        public ActivitySignUpResultModel createFromParcel(Parcel source) {
            return new ActivitySignUpResultModel(source);
        }

        @Override
        public ActivitySignUpResultModel[] newArray(int size) {
            return new ActivitySignUpResultModel[size];
        }
    };
}
