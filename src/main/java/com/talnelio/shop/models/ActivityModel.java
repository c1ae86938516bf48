/*
 * Carries one activity entry as twelve string fields: an id, four image and link URLs, title,
 * text, start and end times, and three text-display settings. It is Parcelable, so an entry can
 * travel in a Bundle or Intent. Parcel data is positional, which means writeToParcel and the
 * Parcel constructor must list the twelve fields in exactly the same order. The setters do no
 * checking, so any field may hold null or whatever text was supplied.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单个活动
 */

public class ActivityModel implements Parcelable {

    private String aId;   //活动ID
    private String headImgUrl;//活动头部展示图片【广告图】
    private String listImgUrl;//活动列表展示图片【列表界面小图】
    private String title;//活动标题
    private String subTitle;//活动内容
    /**
     * Start and end times are kept as unparsed strings; nothing here checks their format or that
     * the start comes before the end.
     */
    private String startTime;//活动开始时间
    private String endTime;//活动结束时间
    private String href;//活动链接
    private String imgUrl;//头部滚动广告图片
    /**
     * These three are Strings rather than booleans, so callers must compare their text themselves
     * and handle null.
     */
    private String isAppShowText;//头部文字跑马灯
    private String isAppShowScrollText;//头部滚动广告文字跑马灯
    private String isAppShowListText;//列表文字跑马灯


    public String getIsAppShowScrollText() {
        return isAppShowScrollText;
    }

    public void setIsAppShowScrollText(String isAppShowScrollText) {
        this.isAppShowScrollText = isAppShowScrollText;
    }

    public String getIsAppShowListText() {
        return isAppShowListText;
    }

    public void setIsAppShowListText(String isAppShowListText) {
        this.isAppShowListText = isAppShowListText;
    }

    public String getIsAppShowText() {
        return isAppShowText;
    }

    public void setIsAppShowText(String isAppShowText) {
        this.isAppShowText = isAppShowText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getListImgUrl() {
        return listImgUrl;
    }

    public void setListImgUrl(String listImgUrl) {
        this.listImgUrl = listImgUrl;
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

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public ActivityModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout: twelve strings from aId to isAppShowListText. A
        // new field must be appended here and at the same position in the Parcel constructor;
        // otherwise every later field is read into the wrong slot.
        dest.writeString(this.aId);
        dest.writeString(this.headImgUrl);
        dest.writeString(this.listImgUrl);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.href);
        dest.writeString(this.imgUrl);
        dest.writeString(this.isAppShowText);
        dest.writeString(this.isAppShowScrollText);
        dest.writeString(this.isAppShowListText);
    }

    /**
     * Reads the strings back in the exact write order; a null written by writeString reads back as
     * null.
     */
    protected ActivityModel(Parcel in) {
        this.aId = in.readString();
        this.headImgUrl = in.readString();
        this.listImgUrl = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.href = in.readString();
        this.imgUrl = in.readString();
        this.isAppShowText = in.readString();
        this.isAppShowScrollText = in.readString();
        this.isAppShowListText = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances, and newArray supplies typed
     * arrays when a Parcel holds an array of them.
     */
    public static final Parcelable.Creator<ActivityModel> CREATOR = new Parcelable.Creator<ActivityModel>() {
        @Override
        public ActivityModel createFromParcel(Parcel source) {
            return new ActivityModel(source);
        }

        @Override
        public ActivityModel[] newArray(int size) {
            return new ActivityModel[size];
        }
    };
}
