/*
 * Holds one activity comment: who wrote it, the comment text, an appended follow-up and a reply.
 * It is Parcelable so it can travel in a Bundle or Intent. commentTime, append, appendTime and
 * reply have getters only, so they are filled only by deserialisation or by the Parcel
 * constructor.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityCommentModel implements Parcelable {

    private String id;
    private String uId;
    private String nickName;
    private String headImgUrl;
    private String comment;
    private String commentTime;
    private String append;
    private String appendTime;
    private String reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getAppend() {
        return append;
    }

    public String getAppendTime() {
        return appendTime;
    }

    public String getReply() {
        return reply;
    }

    public ActivityCommentModel() {
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All nine strings are written in a fixed order. The Parcel constructor must read them in
        // exactly that order, or values land in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.uId);
        dest.writeString(this.nickName);
        dest.writeString(this.headImgUrl);
        dest.writeString(this.comment);
        dest.writeString(this.commentTime);
        dest.writeString(this.append);
        dest.writeString(this.appendTime);
        dest.writeString(this.reply);
    }

    /**
     * Called only by CREATOR. It reads the fields in the order writeToParcel wrote them;
     * writeString/readString keep null as null.
     */
    protected ActivityCommentModel(Parcel in) {
        this.id = in.readString();
        this.uId = in.readString();
        this.nickName = in.readString();
        this.headImgUrl = in.readString();
        this.comment = in.readString();
        this.commentTime = in.readString();
        this.append = in.readString();
        this.appendTime = in.readString();
        this.reply = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<ActivityCommentModel> CREATOR = new Creator<ActivityCommentModel>() {
        @Override
        public ActivityCommentModel createFromParcel(Parcel source) {
            return new ActivityCommentModel(source);
        }

        @Override
        public ActivityCommentModel[] newArray(int size) {
            return new ActivityCommentModel[size];
        }
    };
}
