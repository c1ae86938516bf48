/*
 * Holds the checkout summary that ProductApi.checkout returns: a shipping address, a list of
 * OOrderListModel entries and three totals kept as strings. It is Parcelable so it can be passed
 * between Android components. Writing and reading follow one fixed field order, and each nested
 * type supplies its own CREATOR or class loader for the rebuild.
 */
package com.talnelio.shop.models.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnelio.shop.models.ShipAddressModel;

import java.util.List;

public class OOrderCheckModel implements Parcelable {

    private ShipAddressModel shipAddress;
    private List<OOrderListModel> orderList;
    /**
     * The totals are plain strings, and no code here parses them, so callers must convert them
     * before doing any arithmetic.
     */
    private String totalOrderQuantity;
    private String totalOrderAmount;
    private String totalOrderCredit;

    public String getTotalOrderCredit() {
        return totalOrderCredit;
    }

    public void setTotalOrderCredit(String totalOrderCredit) {
        this.totalOrderCredit = totalOrderCredit;
    }

    public ShipAddressModel getShipAddress() {
        return shipAddress;
    }

    public void setShipAddress(ShipAddressModel shipAddress) {
        this.shipAddress = shipAddress;
    }

    public List<OOrderListModel> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OOrderListModel> orderList) {
        this.orderList = orderList;
    }

    public String getTotalOrderQuantity() {
        return totalOrderQuantity;
    }

    public void setTotalOrderQuantity(String totalOrderQuantity) {
        this.totalOrderQuantity = totalOrderQuantity;
    }

    public String getTotalOrderAmount() {
        return totalOrderAmount;
    }

    public void setTotalOrderAmount(String totalOrderAmount) {
        this.totalOrderAmount = totalOrderAmount;
    }

    public OOrderCheckModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class name before the address contents so that
        // readParcelable can find the right CREATOR; a null address is written and read back as
        // null.
        dest.writeParcelable(this.shipAddress, flags);
        dest.writeTypedList(this.orderList);
        dest.writeString(this.totalOrderQuantity);
        dest.writeString(this.totalOrderAmount);
        dest.writeString(this.totalOrderCredit);
    }

    /**
     * Reads must mirror writeToParcel field for field. The three totals are all strings, so
     * swapping two reads would silently put, for example, the amount into totalOrderQuantity
     * without any error.
     */
    protected OOrderCheckModel(Parcel in) {
        // The class loader of ShipAddressModel is passed so that the class name stored by
        // writeParcelable can be resolved.
        this.shipAddress = in.readParcelable(ShipAddressModel.class.getClassLoader());
        this.orderList = in.createTypedArrayList(OOrderListModel.CREATOR);
        this.totalOrderQuantity = in.readString();
        this.totalOrderAmount = in.readString();
        this.totalOrderCredit = in.readString();
    }

    public static final Creator<OOrderCheckModel> CREATOR = new Creator<OOrderCheckModel>() {
        @Override
        public OOrderCheckModel createFromParcel(Parcel source) {
            return new OOrderCheckModel(source);
        }

        @Override
        public OOrderCheckModel[] newArray(int size) {
            return new OOrderCheckModel[size];
        }
    };
}
