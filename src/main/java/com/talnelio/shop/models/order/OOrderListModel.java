/*
 * Groups one store's items for checkout: store id and name, order credit, the product lines and
 * the coupons that go with them. As a Parcelable it writes the three strings and then the two
 * lists, and the Parcel constructor reads them back in that order. List elements are rebuilt
 * through the CREATOR of OProductListModel and of CouponModel.
 */
package com.talnelio.shop.models.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnelio.shop.models.CouponModel;

import java.util.List;

public class OOrderListModel implements Parcelable {

    private String storeId;
    private String storeName;
    private String orderCredit;
    private List<OProductListModel> productList;
    private List<CouponModel> couponList;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOrderCredit() {
        return orderCredit;
    }

    public void setOrderCredit(String orderCredit) {
        this.orderCredit = orderCredit;
    }

    public List<OProductListModel> getProductList() {
        return productList;
    }

    public void setProductList(List<OProductListModel> productList) {
        this.productList = productList;
    }

    public List<CouponModel> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponModel> couponList) {
        this.couponList = couponList;
    }

    public OOrderListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.orderCredit);
        // writeTypedList writes a length and then each element; a null list is written as length
        // -1 and comes back null from createTypedArrayList, so a null list stays null after the
        // round trip.
        dest.writeTypedList(this.productList);
        dest.writeTypedList(this.couponList);
    }

    protected OOrderListModel(Parcel in) {
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.orderCredit = in.readString();
        // The CREATOR must belong to the type written at this position; using the wrong one would
        // misread every later value.
        this.productList = in.createTypedArrayList(OProductListModel.CREATOR);
        this.couponList = in.createTypedArrayList(CouponModel.CREATOR);
    }

    public static final Creator<OOrderListModel> CREATOR = new Creator<OOrderListModel>() {
        @Override
        public OOrderListModel createFromParcel(Parcel source) {
            return new OOrderListModel(source);
        }

        @Override
        public OOrderListModel[] newArray(int size) {
            return new OOrderListModel[size];
        }
    };
}
