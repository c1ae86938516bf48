/*
 * Holds the current credit balance as a string together with one nested record-page object, and
 * parcels them in the order credit, then page.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 积分记录列表
 */

public class IntegralListModel implements Parcelable {

    private String credit;//当前积分
    /**
     * A single nested IntegralListItemModel, written with writeParcelable and rebuilt with its
     * class loader; null stays null.
     */
    private IntegralListItemModel page;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public IntegralListItemModel getPage() {
        return page;
    }

    public void setPage(IntegralListItemModel page) {
        this.page = page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.credit);
        dest.writeParcelable(this.page, flags);
    }

    public IntegralListModel() {
    }

    /**
     * The read order must match the write order: the credit string first, then the nested page.
     */
    protected IntegralListModel(Parcel in) {
        this.credit = in.readString();
        this.page = in.readParcelable(IntegralListItemModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<IntegralListModel> CREATOR = new Parcelable.Creator<IntegralListModel>() {
        @Override
        public IntegralListModel createFromParcel(Parcel source) {
            return new IntegralListModel(source);
        }

        @Override
        public IntegralListModel[] newArray(int size) {
            return new IntegralListModel[size];
        }
    };
}
