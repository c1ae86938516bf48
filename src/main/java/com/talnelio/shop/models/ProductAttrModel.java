/*
 * Holds one attribute group of a product, an id and a name plus its child entries, and lets
 * Android copy it across a Parcel. writeToParcel and the Parcel constructor mirror each other
 * field by field, and CREATOR is what Parcel calls to rebuild an instance from those bytes.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductAttrModel implements Parcelable {
    private String attCId;
    private String attCName;
    private List<ProductAttrSubModel> subList;

    public String getAttCId() {
        return attCId;
    }

    public void setAttCId(String attCId) {
        this.attCId = attCId;
    }

    public String getAttCName() {
        return attCName;
    }

    public void setAttCName(String attCName) {
        this.attCName = attCName;
    }

    public List<ProductAttrSubModel> getSubList() {
        return subList;
    }

    public void setSubList(List<ProductAttrSubModel> subList) {
        this.subList = subList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back. The sub list is
     * written without class names, so each entry returns as a plain ProductAttrSubModel, and a
     * null list returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attCId);
        dest.writeString(this.attCName);
        dest.writeTypedList(this.subList);
    }

    public ProductAttrModel() {
    }

    /**
     * Must read in exactly the write order. Swapping the two readString calls would raise no error
     * but would silently exchange id and name.
     */
    protected ProductAttrModel(Parcel in) {
        this.attCId = in.readString();
        this.attCName = in.readString();
        this.subList = in.createTypedArrayList(ProductAttrSubModel.CREATOR);
    }

    public static final Parcelable.Creator<ProductAttrModel> CREATOR = new Parcelable.Creator<ProductAttrModel>() {
        @Override
        public ProductAttrModel createFromParcel(Parcel source) {
            return new ProductAttrModel(source);
        }

        @Override
        public ProductAttrModel[] newArray(int size) {
            return new ProductAttrModel[size];
        }
    };
}
