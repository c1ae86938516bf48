package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only whether another page follows. It is Parcelable so it can be nested inside other
 * Parcelable list models.
 */
public class PaginationModel implements Parcelable {

    private boolean hasMore;

    public boolean isHasMore() {
        return hasMore;
    }

    public PaginationModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean write here, so the flag is stored as one byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
    }

    protected PaginationModel(Parcel in) {
        // Any non-zero byte is read as true.
        this.hasMore = in.readByte() != 0;
    }

    public static final Creator<PaginationModel> CREATOR = new Creator<PaginationModel>() {
        @Override
        public PaginationModel createFromParcel(Parcel source) {
            return new PaginationModel(source);
        }

        @Override
        public PaginationModel[] newArray(int size) {
            return new PaginationModel[size];
        }
    };
}
