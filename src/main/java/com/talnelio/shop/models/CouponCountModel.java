/*
 * Holds three coupon counts as strings and makes them Parcelable. The parcel order is unUseCount,
 * useCount, overdueCount, which differs from the declaration order. The Parcel constructor reads
 * in that same order, and that pairing keeps each count in its own field.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人中心-优惠券数量
 */

public class CouponCountModel implements Parcelable {
    /**
     * All three counts are strings, so any arithmetic must parse them and cope with null or
     * non-numeric text.
     */
    private String useCount; //使用数目
    private String unUseCount; //未使用数目
    private String overdueCount; //过期数目

    public String getUnUseCount() {
        return unUseCount;
    }

    public void setUnUseCount(String unUseCount) {
        this.unUseCount = unUseCount;
    }

    public String getUseCount() {
        return useCount;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

    public String getOverdueCount() {
        return overdueCount;
    }

    public void setOverdueCount(String overdueCount) {
        this.overdueCount = overdueCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, unused "3", used "5" and expired "1" are written as "3", "5", "1". They are
        // read back into the same fields because both sides start with unUseCount.
        dest.writeString(this.unUseCount);
        dest.writeString(this.useCount);
        dest.writeString(this.overdueCount);
    }

    public CouponCountModel() {
    }

    /**
     * The read order must stay unUseCount, useCount, overdueCount to match writeToParcel.
     */
    protected CouponCountModel(Parcel in) {
        this.unUseCount = in.readString();
        this.useCount = in.readString();
        this.overdueCount = in.readString();
    }

    public static final Parcelable.Creator<CouponCountModel> CREATOR = new Parcelable.Creator<CouponCountModel>() {
        @Override
        public CouponCountModel createFromParcel(Parcel source) {
            return new CouponCountModel(source);
        }

        @Override
        public CouponCountModel[] newArray(int size) {
            return new CouponCountModel[size];
        }
    };
}
