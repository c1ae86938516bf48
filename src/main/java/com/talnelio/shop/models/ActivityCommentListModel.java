/*
 * Holds one page of comments with its pagination data and makes both Parcelable, so the page can
 * be passed between Android components. writeToParcel writes the list first and the pagination
 * second. The Parcel constructor reads them back in the same order, so the two methods must change
 * together.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 参加·活动评论列表
 */

public class ActivityCommentListModel implements Parcelable {

    private List<ActivityCommentModel> list;
    private PaginationModel pagination;

    public List<ActivityCommentModel> getList() {
        return list;
    }

    public void setList(List<ActivityCommentModel> list) {
        this.list = list;
    }

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list differently from an empty one, and createTypedArrayList
        // returns null for it, so a null list comes back null and an empty list comes back empty.
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.pagination, flags);
    }

    public ActivityCommentListModel() {
    }

    protected ActivityCommentListModel(Parcel in) {
        this.list = in.createTypedArrayList(ActivityCommentModel.CREATOR);
        // readParcelable needs PaginationModel's class loader to rebuild the nested object; a null
        // pagination is read back as null.
        this.pagination = in.readParcelable(PaginationModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActivityCommentListModel> CREATOR = new Parcelable.Creator<ActivityCommentListModel>() {
        @Override
        public ActivityCommentListModel createFromParcel(Parcel source) {
            return new ActivityCommentListModel(source);
        }

        @Override
        public ActivityCommentListModel[] newArray(int size) {
            return new ActivityCommentListModel[size];
        }
    };
}
