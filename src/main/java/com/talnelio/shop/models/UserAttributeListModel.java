/*
 * Groups several lists of UserAttributeModel options, one per category, and parcels them one after
 * another. Every list shares the same element type and CREATOR. The parcel therefore tells them
 * apart only by position, and writeToParcel and the Parcel constructor must keep the exact same
 * sequence. Each element is parcelled through UserAttributeModel, so its selection flag is dropped
 * from every list on a round trip.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserAttributeListModel implements Parcelable {
    /**
     * Any of these lists may be null. A null list comes back from a parcel as null, while an empty
     * list comes back as an empty list.
     */
    private List<UserAttributeModel> industryList;
    private List<UserAttributeModel> interestList;
    private List<UserAttributeModel> goodAtList;
    private List<UserAttributeModel> degreeList;
    private List<UserAttributeModel> adiList;
    private List<UserAttributeModel> childrenAgesList;
    private List<UserAttributeModel> specialtyList;
    private List<UserAttributeModel> hopeWorkList;

    public List<UserAttributeModel> getIndustryList() {
        return industryList;
    }

    public void setIndustryList(List<UserAttributeModel> industryList) {
        this.industryList = industryList;
    }

    public List<UserAttributeModel> getInterestList() {
        return interestList;
    }

    public void setInterestList(List<UserAttributeModel> interestList) {
        this.interestList = interestList;
    }

    public List<UserAttributeModel> getGoodAtList() {
        return goodAtList;
    }

    public void setGoodAtList(List<UserAttributeModel> goodAtList) {
        this.goodAtList = goodAtList;
    }

    public List<UserAttributeModel> getDegreeList() {
        return degreeList;
    }

    public void setDegreeList(List<UserAttributeModel> degreeList) {
        this.degreeList = degreeList;
    }

    public List<UserAttributeModel> getAdiList() {
        return adiList;
    }

    public void setAdiList(List<UserAttributeModel> adiList) {
        this.adiList = adiList;
    }

    public List<UserAttributeModel> getChildrenAgesList() {
        return childrenAgesList;
    }

    public void setChildrenAgesList(List<UserAttributeModel> childrenAgesList) {
        this.childrenAgesList = childrenAgesList;
    }

    public List<UserAttributeModel> getSpecialtyList() {
        return specialtyList;
    }

    public void setSpecialtyList(List<UserAttributeModel> specialtyList) {
        this.specialtyList = specialtyList;
    }

    public List<UserAttributeModel> getHopeWorkList() {
        return hopeWorkList;
    }

    public void setHopeWorkList(List<UserAttributeModel> hopeWorkList) {
        this.hopeWorkList = hopeWorkList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each list is written as a count followed by its entries. Each entry goes through
     * UserAttributeModel.writeToParcel, which leaves out isSelect.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.industryList);
        dest.writeTypedList(this.interestList);
        dest.writeTypedList(this.goodAtList);
        dest.writeTypedList(this.degreeList);
        dest.writeTypedList(this.adiList);
        dest.writeTypedList(this.childrenAgesList);
        dest.writeTypedList(this.specialtyList);
        dest.writeTypedList(this.hopeWorkList);
    }

    public UserAttributeListModel() {
    }

    /**
     * A mismatch here raises no error because every list has the same element type. For example,
     * if writeToParcel wrote degreeList before goodAtList but this constructor still read
     * goodAtList first, goodAtList would receive the degree entries and degreeList the other ones.
     */
    protected UserAttributeListModel(Parcel in) {
        this.industryList = in.createTypedArrayList(UserAttributeModel.CREATOR);
        this.interestList = in.createTypedArrayList(UserAttributeModel.CREATOR);
        this.goodAtList = in.createTypedArrayList(UserAttributeModel.CREATOR);
        this.degreeList = in.createTypedArrayList(UserAttributeModel.CREATOR);
        this.adiList = in.createTypedArrayList(UserAttributeModel.CREATOR);
        this.childrenAgesList = in.createTypedArrayList(UserAttributeModel.CREATOR);
        this.specialtyList = in.createTypedArrayList(UserAttributeModel.CREATOR);
        this.hopeWorkList = in.createTypedArrayList(UserAttributeModel.CREATOR);
    }

    /**
     * The short name Creator resolves because the class implements Parcelable and so inherits that
     * nested interface.
     */
    public static final Creator<UserAttributeListModel> CREATOR = new Creator<UserAttributeListModel>() {
        @Override
        public UserAttributeListModel createFromParcel(Parcel source) {
            return new UserAttributeListModel(source);
        }

        @Override
        public UserAttributeListModel[] newArray(int size) {
            return new UserAttributeListModel[size];
        }
    };
}
