/*
 * Describes one banner image: its picture, its texts and link, and the item it points to, with
 * showType and clickType telling what kind of item that is and whether a tap opens its detail or a
 * list. itemId, showType and clickType have no setters, so only deserialisation or the Parcel
 * constructor fills them. The class is Parcelable so banners can be passed in a Bundle or Intent.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerImageModel implements Parcelable {

    private String itemId; //id of the activity, product, category or special shown
    private String title;
    private String subTitle;
    private String imgUrl;
    private String headImgUrl;
    private String href;
    private String showType; //activity, product, special or service
    private String clickType; //detail or list
    /**
     * Kept as a String, not a boolean, so any check must compare the text.
     */
    private String isAppShowText;

    public String getItemId() {
        return itemId;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getShowType() {
        return showType;
    }

    public String getClickType() {
        return clickType;
    }

    public String getIsAppShowText() {
        return isAppShowText;
    }

    public void setIsAppShowText(String isAppShowText) {
        this.isAppShowText = isAppShowText;
    }

    public BannerImageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine strings are written in a fixed order that the Parcel constructor below must
        // mirror. Adding a field means adding it at the same spot in both places.
        dest.writeString(this.itemId);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.imgUrl);
        dest.writeString(this.headImgUrl);
        dest.writeString(this.href);
        dest.writeString(this.showType);
        dest.writeString(this.clickType);
        dest.writeString(this.isAppShowText);
    }

    /**
     * Only CREATOR calls this. It reads the fields back in the order writeToParcel wrote them, and
     * a null string comes back as null.
     */
    protected BannerImageModel(Parcel in) {
        this.itemId = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.imgUrl = in.readString();
        this.headImgUrl = in.readString();
        this.href = in.readString();
        this.showType = in.readString();
        this.clickType = in.readString();
        this.isAppShowText = in.readString();
    }

    /**
     * Android finds this field by name when it rebuilds a BannerImageModel from a Parcel.
     */
    public static final Creator<BannerImageModel> CREATOR = new Creator<BannerImageModel>() {
        @Override
        public BannerImageModel createFromParcel(Parcel source) {
            return new BannerImageModel(source);
        }

        @Override
        public BannerImageModel[] newArray(int size) {
            return new BannerImageModel[size];
        }
    };
}
