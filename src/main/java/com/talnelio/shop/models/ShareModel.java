/*
 * Describes one share option and its content: the option's name and icon resource, the title,
 * page, image and app link, and a separate text for each channel. It is not Parcelable, so it has
 * to be rebuilt or held by reference, not put in a Bundle. Each field is filled through a plain
 * setter, and nothing is checked or derived.
 */
package com.talnelio.shop.models;

public class ShareModel {

    private String name;
    /**
     * A resource id, so 0 means no icon has been set.
     */
    private int resourceId; //icon
    /**
     * A String code, not a number, so a check must compare the text.
     */
    private String shareType; //1 = an activity
    private String shareTitle;
    private String shareH5Page;
    private String shareImageUrl;
    private String appDownloadLink;
    /**
     * The channel texts are held apart, so each target can get its own wording.
     */
    private String wechatFriendContent;
    private String momentsContent;
    private String microBlogSinaContent;
    private String facebookContent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareH5Page() {
        return shareH5Page;
    }

    public void setShareH5Page(String shareH5Page) {
        this.shareH5Page = shareH5Page;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void setAppDownloadLink(String appDownloadLink) {
        this.appDownloadLink = appDownloadLink;
    }

    public String getWechatFriendContent() {
        return wechatFriendContent;
    }

    public void setWechatFriendContent(String wechatFriendContent) {
        this.wechatFriendContent = wechatFriendContent;
    }

    public String getMomentsContent() {
        return momentsContent;
    }

    public void setMomentsContent(String momentsContent) {
        this.momentsContent = momentsContent;
    }

    public String getMicroBlogSinaContent() {
        return microBlogSinaContent;
    }

    public void setMicroBlogSinaContent(String microBlogSinaContent) {
        this.microBlogSinaContent = microBlogSinaContent;
    }

    public String getFacebookContent() {
        return facebookContent;
    }
}
