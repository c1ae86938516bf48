/*
 * Holds a special's id, title, subtitle, header image URL and start and end times, all as strings,
 * and lets it pass between Android components as a Parcelable. writeToParcel writes the six fields
 * in one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. specialId has a getter but no setter, so within this class only the Parcel
 * constructor fills it.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialModel implements Parcelable {

    private String specialId;
    private String title;
    private String subTitle;
    private String headImgUrl;
    private String startTime;
    private String endTime;

    public String getSpecialId() {
        return specialId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Leaves every field null until a setter runs.
     */
    public SpecialModel() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor; since every field is a
        // String, swapping two lines would swap the values without any error.
        dest.writeString(this.specialId);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.headImgUrl);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    protected SpecialModel(Parcel in) {
        this.specialId = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.headImgUrl = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    /**
     * Android rebuilds instances through this field; newArray sizes the arrays used for
     * typed-array reads.
     */
    public static final Creator<SpecialModel> CREATOR = new Creator<SpecialModel>() {
        @Override
        public SpecialModel createFromParcel(Parcel source) {
            return new SpecialModel(source);
        }

        @Override
        public SpecialModel[] newArray(int size) {
            return new SpecialModel[size];
        }
    };
}
