/*
 * Pairs an skuId with a shipFee, both kept as strings, and makes the pair Parcelable so it can sit
 * inside OShipFreeListModel's typed list.
 */
package com.talnelio.shop.models.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OShipFreeModel implements Parcelable {

    private String skuId;
    private String shipFee;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getShipFee() {
        return shipFee;
    }

    public void setShipFee(String shipFee) {
        this.shipFee = shipFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first and the fee second, and the Parcel constructor reads them in
        // that order. Both fields are strings, so swapping either side would exchange the two
        // values without raising any error.
        dest.writeString(this.skuId);
        dest.writeString(this.shipFee);
    }

    public OShipFreeModel() {
    }

    protected OShipFreeModel(Parcel in) {
        this.skuId = in.readString();
        this.shipFee = in.readString();
    }

    public static final Creator<OShipFreeModel> CREATOR = new Creator<OShipFreeModel>() {
        @Override
        public OShipFreeModel createFromParcel(Parcel source) {
            return new OShipFreeModel(source);
        }

        @Override
        public OShipFreeModel[] newArray(int size) {
            return new OShipFreeModel[size];
        }
    };
}
