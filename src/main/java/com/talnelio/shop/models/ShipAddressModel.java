/*
 * One shipping address: consignee, mobile, province and city (each as an id and a name), street
 * address, post code and a default flag. It is Parcelable so an address can be passed to an edit
 * or pick screen. saId, provinceName, cityName and postCode have getters only, so they come from
 * deserialisation or a Parcel.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ShipAddressModel implements Parcelable {

    private String saId;
    private String consignee;
    private String mobile;
    /**
     * setProvinceId and setCityId change only the ids; the matching names have no setters, so they
     * keep the values they were loaded with.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String address;
    private String postCode;
    /**
     * The setter is named setDefault and the getter isDefault, so the field itself is never
     * exposed as isIsDefault.
     */
    private boolean isDefault;

    public String getSaId() {
        return saId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public ShipAddressModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine strings are written first and the default flag last, as one byte; the Parcel
        // constructor must read them in this exact order.
        dest.writeString(this.saId);
        dest.writeString(this.consignee);
        dest.writeString(this.mobile);
        dest.writeString(this.provinceId);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.address);
        dest.writeString(this.postCode);
        // true is stored as 1 and false as 0; reading treats any non-zero byte as true.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Used only by CREATOR. The read order mirrors writeToParcel field by field, and a null string
     * comes back as null.
     */
    protected ShipAddressModel(Parcel in) {
        this.saId = in.readString();
        this.consignee = in.readString();
        this.mobile = in.readString();
        this.provinceId = in.readString();
        this.provinceName = in.readString();
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.address = in.readString();
        this.postCode = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name when it unparcels an address.
     */
    public static final Creator<ShipAddressModel> CREATOR = new Creator<ShipAddressModel>() {
        @Override
        public ShipAddressModel createFromParcel(Parcel source) {
            return new ShipAddressModel(source);
        }

        @Override
        public ShipAddressModel[] newArray(int size) {
            return new ShipAddressModel[size];
        }
    };
}
