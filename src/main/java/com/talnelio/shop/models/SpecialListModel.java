/*
 * Carries a SpecialModel header and the list of products shown under it. The header is parcelled
 * as a nested Parcelable and the products as a typed list of ProductModel, in that order on both
 * the write and the read side.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpecialListModel implements Parcelable{
    private SpecialModel head;

    private List<ProductModel> products;

    public SpecialModel getHead() {
        return head;
    }

    public void setHead(SpecialModel head) {
        this.head = head;
    }

    public List<ProductModel> getProducts() {
        return products;
    }

    public void setProducts(List<ProductModel> products) {
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null head or a null products list is written as a marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.head, flags);
        dest.writeTypedList(this.products);
    }

    public SpecialListModel() {
    }

    /**
     * Reads in write order. Each product is rebuilt through ProductModel.CREATOR, so the whole
     * ProductModel field order is also part of this format.
     */
    protected SpecialListModel(Parcel in) {
        this.head = in.readParcelable(SpecialModel.class.getClassLoader());
        this.products = in.createTypedArrayList(ProductModel.CREATOR);
    }

    public static final Parcelable.Creator<SpecialListModel> CREATOR = new Parcelable.Creator<SpecialListModel>() {
        @Override
        public SpecialListModel createFromParcel(Parcel source) {
            return new SpecialListModel(source);
        }

        @Override
        public SpecialListModel[] newArray(int size) {
            return new SpecialListModel[size];
        }
    };
}
