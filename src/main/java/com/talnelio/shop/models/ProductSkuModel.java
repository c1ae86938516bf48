/*
 * Bundles a product with its attribute groups and a filter list, and parcels the three in order.
 * The product goes through writeParcelable and the two lists through writeTypedList. The Parcel
 * constructor reads them back in the same order, using each element type's CREATOR. The nested
 * ProductModel and ProductAttrModel formats are therefore part of this one.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductSkuModel implements Parcelable {
    private ProductModel product;
    private List<ProductAttrModel> attList;
    private List<ProductFilterModel> filter; //商品sku

    public ProductModel getProduct() {
        return product;
    }

    public void setProduct(ProductModel product) {
        this.product = product;
    }

    public List<ProductAttrModel> getAttList() {
        return attList;
    }

    public void setAttList(List<ProductAttrModel> attList) {
        this.attList = attList;
    }

    public List<ProductFilterModel> getFilter() {
        return filter;
    }

    public void setFilter(List<ProductFilterModel> filter) {
        this.filter = filter;
    }

    public ProductSkuModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are passed on to the nested product so it is written under the same context as
     * this object. Null members are written as markers and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.product, flags);
        dest.writeTypedList(this.attList);
        dest.writeTypedList(this.filter);
    }

    /**
     * Reading attList before product, or filter before attList, would hand bytes to the wrong
     * CREATOR. The class loader resolves the product class named in the parcel.
     */
    protected ProductSkuModel(Parcel in) {
        this.product = in.readParcelable(ProductModel.class.getClassLoader());
        this.attList = in.createTypedArrayList(ProductAttrModel.CREATOR);
        this.filter = in.createTypedArrayList(ProductFilterModel.CREATOR);
    }

    public static final Parcelable.Creator<ProductSkuModel> CREATOR = new Parcelable.Creator<ProductSkuModel>() {
        @Override
        public ProductSkuModel createFromParcel(Parcel source) {
            return new ProductSkuModel(source);
        }

        @Override
        public ProductSkuModel[] newArray(int size) {
            return new ProductSkuModel[size];
        }
    };
}
