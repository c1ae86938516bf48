/*
 * Holds one cart line, a SKU id and a quantity as ints, and can pass between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor handle the two ints in the same order,
 * skuId first.
 */
package com.talnelio.shop.models.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OCartCheckProductModel implements Parcelable {

    /**
     * Unset ints read as 0, so a missing SKU or quantity shows up as 0, not null.
     */
    private int skuId;
    private int quantity;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public OCartCheckProductModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reads must follow this order; swapping the two writes would swap id and quantity with no
        // error.
        dest.writeInt(this.skuId);
        dest.writeInt(this.quantity);
    }

    protected OCartCheckProductModel(Parcel in) {
        this.skuId = in.readInt();
        this.quantity = in.readInt();
    }

    public static final Creator<OCartCheckProductModel> CREATOR = new Creator<OCartCheckProductModel>() {
        @Override
        public OCartCheckProductModel createFromParcel(Parcel source) {
            return new OCartCheckProductModel(source);
        }

        @Override
        public OCartCheckProductModel[] newArray(int size) {
            return new OCartCheckProductModel[size];
        }
    };
}
