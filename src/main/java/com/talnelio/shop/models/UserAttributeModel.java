/*
 * Holds one selectable attribute option, made of two ids, a name and an in-memory selection flag,
 * and parcels the three strings. The flag is not part of the parcel format. Any copy rebuilt
 * through CREATOR therefore has isSelect false, whatever the source held.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAttributeModel implements Parcelable{
    /**
     * Selection state lives only in this object and is never written to a parcel.
     */
    private boolean isSelect;
    private String uaId;
    private String uaName;
    private String uacId;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getUaId() {
        return uaId;
    }

    public void setUaId(String uaId) {
        this.uaId = uaId;
    }

    public String getUaName() {
        return uaName;
    }

    public void setUaName(String uaName) {
        this.uaName = uaName;
    }

    public String getUacId() {
        return uacId;
    }

    public void setUacId(String uacId) {
        this.uacId = uacId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings in the order uaId, uaName, uacId. isSelect is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uaId);
        dest.writeString(this.uaName);
        dest.writeString(this.uacId);
    }

    public UserAttributeModel() {
    }

    /**
     * Reads the strings back in write order. isSelect keeps its default of false.
     */
    protected UserAttributeModel(Parcel in) {
        this.uaId = in.readString();
        this.uaName = in.readString();
        this.uacId = in.readString();
    }

    public static final Creator<UserAttributeModel> CREATOR = new Creator<UserAttributeModel>() {
        @Override
        public UserAttributeModel createFromParcel(Parcel source) {
            return new UserAttributeModel(source);
        }

        @Override
        public UserAttributeModel[] newArray(int size) {
            return new UserAttributeModel[size];
        }
    };
}
