/*
 * One page of IntegralModel entries together with its pagination. It is Parcelable so the page can
 * be passed between screens. Both the list and its pagination travel inside the same Parcel.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IntegralListItemModel implements Parcelable {

    private List<IntegralModel> list;
    private PaginationModel pagination;

    public List<IntegralModel> getList() {
        return list;
    }

    public void setList(List<IntegralModel> list) {
        this.list = list;
    }

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }

    public IntegralListItemModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each element's own writeToParcel. A null list
        // is written as -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.list);
        // writeParcelable writes the class name before the content, so a null pagination is also
        // allowed.
        dest.writeParcelable(this.pagination, flags);
    }

    protected IntegralListItemModel(Parcel in) {
        // IntegralModel.CREATOR rebuilds each element; the list must be read before the pagination
        // because it was written first.
        this.list = in.createTypedArrayList(IntegralModel.CREATOR);
        // The class loader lets readParcelable find PaginationModel from the class name written in
        // the Parcel.
        this.pagination = in.readParcelable(PaginationModel.class.getClassLoader());
    }

    public static final Creator<IntegralListItemModel> CREATOR = new Creator<IntegralListItemModel>() {
        @Override
        public IntegralListItemModel createFromParcel(Parcel source) {
            return new IntegralListItemModel(source);
        }

        @Override
        public IntegralListItemModel[] newArray(int size) {
            return new IntegralListItemModel[size];
        }
    };
}
