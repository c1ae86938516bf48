/*
 * Pairs one header activity with a list of further activities and makes the pair Parcelable. The
 * header is written as a nested Parcelable and the list as a typed list, and they are read back in
 * that order.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 活动列表
 */

public class HomeActivityListModel implements Parcelable {

    private ActivityModel head;//头部展示活动对象
    private List<ActivityModel> list;//列表活动对象

    public ActivityModel getHead() {
        return head;
    }

    public void setHead(ActivityModel head) {
        this.head = head;
    }

    public List<ActivityModel> getList() {
        return list;
    }

    public void setList(List<ActivityModel> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, which is why the reader passes
        // ActivityModel's class loader; a null head is read back as null.
        dest.writeParcelable(this.head, flags);
        dest.writeTypedList(this.list);
    }

    public HomeActivityListModel() {
    }

    protected HomeActivityListModel(Parcel in) {
        this.head = in.readParcelable(ActivityModel.class.getClassLoader());
        // createTypedArrayList uses ActivityModel.CREATOR directly, so every list item must be an
        // ActivityModel; a null list is read back as null.
        this.list = in.createTypedArrayList(ActivityModel.CREATOR);
    }

    public static final Parcelable.Creator<HomeActivityListModel> CREATOR = new Parcelable.Creator<HomeActivityListModel>() {
        @Override
        public HomeActivityListModel createFromParcel(Parcel source) {
            return new HomeActivityListModel(source);
        }

        @Override
        public HomeActivityListModel[] newArray(int size) {
            return new HomeActivityListModel[size];
        }
    };
}
