/*
 * One selectable value of a product attribute. hasStock and isSelect are the two flags that can
 * change after loading, through their setters; attId and attName are read-only. It is Parcelable
 * so the attribute lists can be passed between screens.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductAttrSubModel implements Parcelable {

    private String attId;
    private String attName;
    private boolean hasStock;
    private boolean isSelect;

    public String getAttId() {
        return attId;
    }

    public String getAttName() {
        return attName;
    }

    public boolean isHasStock() {
        return hasStock;
    }

    public void setHasStock(boolean hasStock) {
        this.hasStock = hasStock;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public ProductAttrSubModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attId);
        dest.writeString(this.attName);
        // Each boolean is written as one byte (1 or 0), after the two strings.
        dest.writeByte(this.hasStock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the two strings first and then the two flag bytes, the order writeToParcel used; any
     * non-zero byte becomes true.
     */
    protected ProductAttrSubModel(Parcel in) {
        this.attId = in.readString();
        this.attName = in.readString();
        this.hasStock = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android looks up this CREATOR by name to rebuild each value, for example inside a typed
     * list.
     */
    public static final Creator<ProductAttrSubModel> CREATOR = new Creator<ProductAttrSubModel>() {
        @Override
        public ProductAttrSubModel createFromParcel(Parcel source) {
            return new ProductAttrSubModel(source);
        }

        @Override
        public ProductAttrSubModel[] newArray(int size) {
            return new ProductAttrSubModel[size];
        }
    };
}
