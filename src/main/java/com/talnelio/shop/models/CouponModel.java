/*
 * One coupon: its serial, name, amount, the store's name and its usable period. It is Parcelable
 * so it can be passed between screens. money, useStartTime and useEndTime have getters only, so
 * they come only from deserialisation or a Parcel.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponModel implements Parcelable {

    private String couponSn;
    private String name;
    /**
     * The amount is kept as text, so it must be parsed before any arithmetic.
     */
    private String money;
    private String storeName;
    /**
     * The start and end times are kept as the text received and are not parsed here.
     */
    private String useStartTime;
    private String useEndTime;

    public String getCouponSn() {
        return couponSn;
    }

    public void setCouponSn(String couponSn) {
        this.couponSn = couponSn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUseStartTime() {
        return useStartTime;
    }

    public String getUseEndTime() {
        return useEndTime;
    }

    public CouponModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six strings are written in a fixed order; the Parcel constructor must read them back
        // in the same order.
        dest.writeString(this.couponSn);
        dest.writeString(this.name);
        dest.writeString(this.money);
        dest.writeString(this.storeName);
        dest.writeString(this.useStartTime);
        dest.writeString(this.useEndTime);
    }

    /**
     * Used only by CREATOR. Each readString matches the writeString at the same position in
     * writeToParcel.
     */
    protected CouponModel(Parcel in) {
        this.couponSn = in.readString();
        this.name = in.readString();
        this.money = in.readString();
        this.storeName = in.readString();
        this.useStartTime = in.readString();
        this.useEndTime = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it unparcels the coupon.
     */
    public static final Creator<CouponModel> CREATOR = new Creator<CouponModel>() {
        @Override
        public CouponModel createFromParcel(Parcel source) {
            return new CouponModel(source);
        }

        @Override
        public CouponModel[] newArray(int size) {
            return new CouponModel[size];
        }
    };
}
