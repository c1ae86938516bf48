/*
 * Holds the shipment details that ProductApi.ordershipinfo returns, a shipSn and a shipCompany
 * string, and makes them Parcelable by writing and reading the two fields in one fixed order.
 */
package com.talnelio.shop.models.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderShipInfoModel implements Parcelable {

    private String shipSn;
    private String shipCompany;

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public String getShipCompany() {
        return shipCompany;
    }

    public void setShipCompany(String shipCompany) {
        this.shipCompany = shipCompany;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, shipSn then shipCompany, is the contract the Parcel constructor depends
        // on; null values round-trip as null through writeString and readString.
        dest.writeString(this.shipSn);
        dest.writeString(this.shipCompany);
    }

    public OrderShipInfoModel() {
    }

    protected OrderShipInfoModel(Parcel in) {
        this.shipSn = in.readString();
        this.shipCompany = in.readString();
    }

    /**
     * The framework calls createFromParcel when unmarshalling an instance, and newArray when it
     * needs a typed array, for example for a Parcelable array extra.
     */
    public static final Creator<OrderShipInfoModel> CREATOR = new Creator<OrderShipInfoModel>() {
        @Override
        public OrderShipInfoModel createFromParcel(Parcel source) {
            return new OrderShipInfoModel(source);
        }

        @Override
        public OrderShipInfoModel[] newArray(int size) {
            return new OrderShipInfoModel[size];
        }
    };
}
