/*
 * Holds a storeId with a list of OCartCheckProductModel entries and makes the pair Parcelable so
 * it can travel in an Intent or Bundle. The Parcel constructor reads the fields back in the same
 * order that writeToParcel wrote them, and CREATOR is the hook the framework calls to rebuild the
 * object.
 */
package com.talnelio.shop.models.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OCartCheckModel implements Parcelable {

    private String storeId;
    private List<OCartCheckProductModel> productList;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public List<OCartCheckProductModel> getProductList() {
        return productList;
    }

    public void setProductList(List<OCartCheckProductModel> productList) {
        this.productList = productList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        // A null list is written as a length marker of -1, and createTypedArrayList turns that
        // back into null rather than an empty list.
        dest.writeTypedList(this.productList);
    }

    public OCartCheckModel() {
    }

    protected OCartCheckModel(Parcel in) {
        this.storeId = in.readString();
        this.productList = in.createTypedArrayList(OCartCheckProductModel.CREATOR);
    }

    public static final Creator<OCartCheckModel> CREATOR = new Creator<OCartCheckModel>() {
        @Override
        public OCartCheckModel createFromParcel(Parcel source) {
            return new OCartCheckModel(source);
        }

        @Override
        public OCartCheckModel[] newArray(int size) {
            return new OCartCheckModel[size];
        }
    };
}
