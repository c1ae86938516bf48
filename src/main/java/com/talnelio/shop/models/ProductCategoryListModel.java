/*
 * Pairs a parent ProductCategoryModel with a list of child categories and parcels both. The parent
 * goes through writeParcelable, which records its class name. The children go through
 * writeTypedList and are rebuilt with ProductCategoryModel.CREATOR. The Parcel constructor must
 * read the two in the same order they were written.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductCategoryListModel implements Parcelable{
    private ProductCategoryModel category;
    private List<ProductCategoryModel> subList;

    public ProductCategoryModel getCategory() {
        return category;
    }

    public void setCategory(ProductCategoryModel category) {
        this.category = category;
    }

    public List<ProductCategoryModel> getSubList() {
        return subList;
    }

    public void setSubList(List<ProductCategoryModel> subList) {
        this.subList = subList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null category or a null list is written as a marker and reads back as null rather than
     * failing. The flags are passed on to the nested category.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.category, flags);
        dest.writeTypedList(this.subList);
    }

    public ProductCategoryListModel() {
    }

    /**
     * The class loader lets readParcelable find the class named in the parcel and then its
     * CREATOR.
     */
    protected ProductCategoryListModel(Parcel in) {
        this.category = in.readParcelable(ProductCategoryModel.class.getClassLoader());
        this.subList = in.createTypedArrayList(ProductCategoryModel.CREATOR);
    }

    public static final Parcelable.Creator<ProductCategoryListModel> CREATOR = new Parcelable.Creator<ProductCategoryListModel>() {
        @Override
        public ProductCategoryListModel createFromParcel(Parcel source) {
            return new ProductCategoryListModel(source);
        }

        @Override
        public ProductCategoryListModel[] newArray(int size) {
            return new ProductCategoryListModel[size];
        }
    };
}
