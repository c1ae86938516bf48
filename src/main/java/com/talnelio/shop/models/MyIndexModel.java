/*
 * Holds two values for the personal-centre home page, credit and message count, both as strings,
 * and parcels them in that order.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人中心首页数据
 */

public class MyIndexModel implements Parcelable {

    private String credit;//积分数量
    /**
     * A string count, so any numeric check such as greater than zero must parse it and handle
     * null.
     */
    private String msgCount;//消息数量

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // credit is written first and msgCount second; the Parcel constructor must read them in
        // this order.
        dest.writeString(this.credit);
        dest.writeString(this.msgCount);
    }

    public MyIndexModel() {
    }

    protected MyIndexModel(Parcel in) {
        this.credit = in.readString();
        this.msgCount = in.readString();
    }

    public static final Parcelable.Creator<MyIndexModel> CREATOR = new Parcelable.Creator<MyIndexModel>() {
        @Override
        public MyIndexModel createFromParcel(Parcel source) {
            return new MyIndexModel(source);
        }

        @Override
        public MyIndexModel[] newArray(int size) {
            return new MyIndexModel[size];
        }
    };
}
