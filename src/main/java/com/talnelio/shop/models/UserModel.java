/*
 * Holds a user's profile: contact data, names, avatar URL, sex, birthday, province and city each
 * as an id plus a name, social accounts, and several multi-choice attributes as lists of
 * UserAttributeModel. Only some fields have setters; the rest can be read but not changed through
 * this class. The matching arguments of RequestUtil.editUserInfo are single strings, so a list
 * here has to be turned into one string before it is sent.
 */
package com.talnelio.shop.models;

import java.util.List;

public class UserModel {

    /**
     * RequestUtil.getU sends the stored access_token under "u", so every request that needs a user
     * carries this value.
     */
    private String uId; //also the access_token preference
    private String mobile;
    private String email;
    private String nickName;
    private String realName;
    private String headImgUrl;
    /**
     * Held as text, so compare it with equals against "1" or "2", not numerically.
     */
    private String sex; //1 boy, 2 girl
    private String birthday;
    /**
     * editUserInfo takes the ids, not the names, as provinceId and cityId.
     */
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    /**
     * None of the lists has a setter, so each stays null until the object is filled from outside.
     */
    private List<UserAttributeModel> industry;
    private List<UserAttributeModel> interest;
    private String weChatAccount;
    private String microBlogAccount;
    /**
     * A string, not a boolean: test it with equals("1").
     */
    private String isHasChildren; //0 or 1
    private List<UserAttributeModel> degree;
    private List<UserAttributeModel> adi;
    private List<UserAttributeModel> childrenAges;
    private List<UserAttributeModel> specialty;
    private List<UserAttributeModel> hopeWork;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<UserAttributeModel> getIndustry() {
        return industry;
    }

    public List<UserAttributeModel> getInterest() {
        return interest;
    }

    public String getWeChatAccount() {
        return weChatAccount;
    }

    public String getMicroBlogAccount() {
        return microBlogAccount;
    }

    public String getIsHasChildren() {
        return isHasChildren;
    }

    public List<UserAttributeModel> getDegree() {
        return degree;
    }

    public List<UserAttributeModel> getAdi() {
        return adi;
    }

    public List<UserAttributeModel> getChildrenAges() {
        return childrenAges;
    }

    public List<UserAttributeModel> getSpecialty() {
        return specialty;
    }

    public List<UserAttributeModel> getHopeWork() {
        return hopeWork;
    }
}
