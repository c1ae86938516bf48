/*
 * Holds one product line within a store group: SKU id, name, image URL, attribute text, price,
 * quantity, ship fee and credit count, all as strings. It is a Parcelable so it can sit inside
 * OOrderListModel, which writes and reads lists of it through writeTypedList and this class's
 * CREATOR.
 */
package com.talnelio.shop.models.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OProductListModel implements Parcelable {

    private String skuId;
    private String name;
    private String imgUrl;
    private String attStr;
    /**
     * Price, quantity and fee are text, so a line total needs parsing: price "12.50" times
     * quantity "2" gives 25.00.
     */
    private String price;
    private String quantity;
    private String shipFee;
    private String payCreditCount;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAttStr() {
        return attStr;
    }

    public void setAttStr(String attStr) {
        this.attStr = attStr;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getShipFee() {
        return shipFee;
    }

    public void setShipFee(String shipFee) {
        this.shipFee = shipFee;
    }

    public String getPayCreditCount() {
        return payCreditCount;
    }

    public void setPayCreditCount(String payCreditCount) {
        this.payCreditCount = payCreditCount;
    }

    /**
     * Leaves all fields null for the setters to fill.
     */
    public OProductListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings in a fixed order; the Parcel constructor must read them in exactly this
        // order, and since all are strings a mismatch shifts the values without any error.
        dest.writeString(this.skuId);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeString(this.attStr);
        dest.writeString(this.price);
        dest.writeString(this.quantity);
        dest.writeString(this.shipFee);
        dest.writeString(this.payCreditCount);
    }

    /**
     * Protected; code outside the class gets instances from a Parcel through CREATOR.
     */
    protected OProductListModel(Parcel in) {
        this.skuId = in.readString();
        this.name = in.readString();
        this.imgUrl = in.readString();
        this.attStr = in.readString();
        this.price = in.readString();
        this.quantity = in.readString();
        this.shipFee = in.readString();
        this.payCreditCount = in.readString();
    }

    /**
     * OOrderListModel also uses this to rebuild its productList.
     */
    public static final Creator<OProductListModel> CREATOR = new Creator<OProductListModel>() {
        @Override
        public OProductListModel createFromParcel(Parcel source) {
            return new OProductListModel(source);
        }

        @Override
        public OProductListModel[] newArray(int size) {
            return new OProductListModel[size];
        }
    };
}
