/*
 * An image that is either uploaded (url) or still local (sdcardPath); both may be set during
 * upload. It is Parcelable so image lists can be passed between screens.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable {

    private String url; //uploaded image
    private String sdcardPath; //local file before upload

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public ImageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url is written first and sdcardPath second; the constructor below reads them in that
        // same order.
        dest.writeString(this.url);
        dest.writeString(this.sdcardPath);
    }

    /**
     * Used by CREATOR to rebuild the model; a null path or URL is read back as null.
     */
    protected ImageModel(Parcel in) {
        this.url = in.readString();
        this.sdcardPath = in.readString();
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
