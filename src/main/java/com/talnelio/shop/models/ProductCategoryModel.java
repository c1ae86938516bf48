/*
 * A product category: its id, title, subtitle and head image URL. It is Parcelable so a category,
 * or a list of them, can be handed to another fragment, as ProductCategoryAdapter does with
 * ProductFm.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductCategoryModel implements Parcelable {

    private String pcId;
    private String title;
    private String subTitle;
    /**
     * ProductCategoryAdapter adds a thumbnail query to this URL, so it should be a bare URL with
     * no query of its own.
     */
    private String headImgUrl;

    public String getPcId() {
        return pcId;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public ProductCategoryModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in field order; the Parcel constructor must read them in
        // that same order.
        dest.writeString(this.pcId);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.headImgUrl);
    }

    /**
     * Used only by CREATOR. A null written by writeString is read back as null.
     */
    protected ProductCategoryModel(Parcel in) {
        this.pcId = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.headImgUrl = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds categories from a Parcel.
     */
    public static final Creator<ProductCategoryModel> CREATOR = new Creator<ProductCategoryModel>() {
        @Override
        public ProductCategoryModel createFromParcel(Parcel source) {
            return new ProductCategoryModel(source);
        }

        @Override
        public ProductCategoryModel[] newArray(int size) {
            return new ProductCategoryModel[size];
        }
    };
}
