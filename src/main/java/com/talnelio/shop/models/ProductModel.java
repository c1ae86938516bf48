/*
 * Describes one product as it appears in listings, carts, orders and reviews, and lets Android
 * copy it across a Parcel. Every field is a plain value with a getter and setter, and no method
 * checks or converts anything. writeToParcel emits the fields in declaration order. The protected
 * Parcel constructor reads them back in that same order, and CREATOR wraps that constructor for
 * Parcel. The image list goes last, as a typed list of ImageModel. Adding, removing or reordering
 * a field means changing both methods in step, or every later value lands in the wrong field.
 */
package com.talnelio.shop.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductModel implements Parcelable {

    /**
     * These are text even where they hold scores or flags such as isHot and isNew. Nothing in this
     * class parses them, so any numeric or boolean reading happens outside it.
     */
    private String tag;
    private String psn;
    private String keywords;
    private String description;
    private String introduce;
    private String story;
    private String isHot;
    private String isNew;
    private String comScore;
    private String desScore;
    private String logScore;
    private String svrScore;

    /**
     * Prices are Strings as well, so they keep whatever format they arrive in. For example, a
     * price of "12.50" stays "12.50" and is never rounded.
     */
    private String pId;
    private String name;
    private String imgUrl;
    private String marketPrice;
    private String price;
    private String href;
    private String headImgUrl;
    /**
     * A real boolean, unlike isHot and isNew, so it travels in the parcel as one byte rather than
     * as a string.
     */
    private boolean isFavorite;

    private String storeId;
    private String storeName;
    private String attStr;
    private String shipFee;
    private String skuId;
    private String buyCount; //购买数量
    private String rId;

    /**
     * state and stateStr are independent fields. Nothing here keeps them in step, so setting one
     * leaves the other as it was.
     */
    private String state;
    private String stateStr;
    private boolean isComment;
    private boolean isAppendComment; //是否是追加评论
    private String evalCommont; //评论

    private String payCreditCount;

    /**
     * Parcelled last, as a typed list rebuilt with ImageModel.CREATOR. A null list stays null
     * after a round trip.
     */
    private List<ImageModel> imageModelList;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getPayCreditCount() {
        return payCreditCount;
    }

    public void setPayCreditCount(String payCreditCount) {
        this.payCreditCount = payCreditCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPsn() {
        return psn;
    }

    public void setPsn(String psn) {
        this.psn = psn;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getComScore() {
        return comScore;
    }

    public void setComScore(String comScore) {
        this.comScore = comScore;
    }

    public String getDesScore() {
        return desScore;
    }

    public void setDesScore(String desScore) {
        this.desScore = desScore;
    }

    public String getLogScore() {
        return logScore;
    }

    public void setLogScore(String logScore) {
        this.logScore = logScore;
    }

    public String getSvrScore() {
        return svrScore;
    }

    public void setSvrScore(String svrScore) {
        this.svrScore = svrScore;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Under JavaBeans naming, this isFavorite/setFavorite pair exposes a property called favorite,
     * while the field itself is named isFavorite.
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAttStr() {
        return attStr;
    }

    public void setAttStr(String attStr) {
        this.attStr = attStr;
    }

    public String getShipFee() {
        return shipFee;
    }

    public void setShipFee(String shipFee) {
        this.shipFee = shipFee;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getrId() {
        return rId;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    /**
     * Same boolean naming pattern: the bean property is comment, while the field is isComment.
     */
    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    public boolean isAppendComment() {
        return isAppendComment;
    }

    public void setAppendComment(boolean appendComment) {
        isAppendComment = appendComment;
    }

    public String getEvalCommont() {
        return evalCommont;
    }

    public void setEvalCommont(String evalCommont) {
        this.evalCommont = evalCommont;
    }

    public List<ImageModel> getImageModelList() {
        return imageModelList;
    }

    public void setImageModelList(List<ImageModel> imageModelList) {
        this.imageModelList = imageModelList;
    }

    /**
     * No-argument constructor. Every String starts null, every boolean false, and the image list
     * null until a setter fills them.
     */
    public ProductModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order follows the field declarations, not the order of the getters above. Each
     * String is written with writeString, so a null String survives as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeString(this.psn);
        dest.writeString(this.keywords);
        dest.writeString(this.description);
        dest.writeString(this.introduce);
        dest.writeString(this.story);
        dest.writeString(this.isHot);
        dest.writeString(this.isNew);
        dest.writeString(this.comScore);
        dest.writeString(this.desScore);
        dest.writeString(this.logScore);
        dest.writeString(this.svrScore);
        dest.writeString(this.pId);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeString(this.marketPrice);
        dest.writeString(this.price);
        dest.writeString(this.href);
        dest.writeString(this.headImgUrl);
        // true is written as byte 1 and false as byte 0. The reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.attStr);
        dest.writeString(this.shipFee);
        dest.writeString(this.skuId);
        dest.writeString(this.buyCount);
        dest.writeString(this.rId);
        dest.writeString(this.state);
        dest.writeString(this.stateStr);
        dest.writeByte(this.isComment ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAppendComment ? (byte) 1 : (byte) 0);
        dest.writeString(this.evalCommont);
        dest.writeString(this.payCreditCount);
        dest.writeTypedList(this.imageModelList);
    }

    /**
     * Must consume values in exactly the order writeToParcel produced them. For example, if a new
     * String were written after headImgUrl but read after isFavorite, the byte meant for
     * isFavorite would be misread, and every later value would shift into the wrong field or fail
     * to read.
     */
    protected ProductModel(Parcel in) {
        this.tag = in.readString();
        this.psn = in.readString();
        this.keywords = in.readString();
        this.description = in.readString();
        this.introduce = in.readString();
        this.story = in.readString();
        this.isHot = in.readString();
        this.isNew = in.readString();
        this.comScore = in.readString();
        this.desScore = in.readString();
        this.logScore = in.readString();
        this.svrScore = in.readString();
        this.pId = in.readString();
        this.name = in.readString();
        this.imgUrl = in.readString();
        this.marketPrice = in.readString();
        this.price = in.readString();
        this.href = in.readString();
        this.headImgUrl = in.readString();
        // Any non-zero byte becomes true, matching the 1 written for true.
        this.isFavorite = in.readByte() != 0;
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.attStr = in.readString();
        this.shipFee = in.readString();
        this.skuId = in.readString();
        this.buyCount = in.readString();
        this.rId = in.readString();
        this.state = in.readString();
        this.stateStr = in.readString();
        this.isComment = in.readByte() != 0;
        this.isAppendComment = in.readByte() != 0;
        this.evalCommont = in.readString();
        this.payCreditCount = in.readString();
        this.imageModelList = in.createTypedArrayList(ImageModel.CREATOR);
    }

    /**
     * Parcel looks up this static field by name to rebuild instances. newArray only allocates an
     * empty array of the given size.
     */
    public static final Parcelable.Creator<ProductModel> CREATOR = new Parcelable.Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel source) {
            return new ProductModel(source);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
}
