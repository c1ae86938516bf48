/*
 * Links one sku id to its array of attribute ids and its stock. attListId and stock have no
 * setters, so they come only from deserialisation or a Parcel. It is Parcelable so sku lists can
 * be passed between screens.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductFilterModel implements Parcelable {

    private String skuId;
    private String[] attListId; //attIds of this sku, one per attribute
    /**
     * The stock is kept as text, so it needs parsing before any comparison with a number.
     */
    private String stock;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String[] getAttListId() {
        return attListId;
    }

    public String getStock() {
        return stock;
    }

    public ProductFilterModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skuId);
        // writeStringArray writes the length and then each element; a null array is written as a
        // negative length.
        dest.writeStringArray(this.attListId);
        dest.writeString(this.stock);
    }

    protected ProductFilterModel(Parcel in) {
        this.skuId = in.readString();
        // createStringArray returns null when the written length was negative, so a null attListId
        // survives the round trip.
        this.attListId = in.createStringArray();
        this.stock = in.readString();
    }

    public static final Creator<ProductFilterModel> CREATOR = new Creator<ProductFilterModel>() {
        @Override
        public ProductFilterModel createFromParcel(Parcel source) {
            return new ProductFilterModel(source);
        }

        @Override
        public ProductFilterModel[] newArray(int size) {
            return new ProductFilterModel[size];
        }
    };
}
