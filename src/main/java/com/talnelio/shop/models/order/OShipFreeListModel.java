/*
 * Groups OShipFreeModel entries under one storeId, which is the element type of the list that
 * ProductApi.changeaddresscalcshipfee returns. writeToParcel writes the id and then the typed
 * list, and the Parcel constructor reads them back in that order through OShipFreeModel.CREATOR.
 */
package com.talnelio.shop.models.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OShipFreeListModel implements Parcelable {

    private String storeId;
    private List<OShipFreeModel> productList;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<OShipFreeModel> getProductList() {
        return productList;
    }

    public void setProductList(List<OShipFreeModel> productList) {
        this.productList = productList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeTypedList(this.productList);
    }

    public OShipFreeListModel() {
    }

    protected OShipFreeListModel(Parcel in) {
        this.storeId = in.readString();
        // The element CREATOR must match the type that was passed to writeTypedList; a list
        // written as null (-1) comes back as null.
        this.productList = in.createTypedArrayList(OShipFreeModel.CREATOR);
    }

    public static final Creator<OShipFreeListModel> CREATOR = new Creator<OShipFreeListModel>() {
        @Override
        public OShipFreeListModel createFromParcel(Parcel source) {
            return new OShipFreeListModel(source);
        }

        @Override
        public OShipFreeListModel[] newArray(int size) {
            return new OShipFreeListModel[size];
        }
    };
}
