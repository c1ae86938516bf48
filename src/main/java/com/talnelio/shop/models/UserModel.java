package com.talnelio.shop.models;

import java.util.List;

public class UserModel {

    private String uId; //also the access_token preference
    private String mobile;
    private String email;
    private String nickName;
    private String realName;
    private String headImgUrl;
    private String sex; //1 boy, 2 girl
    private String birthday;
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    private List<UserAttributeModel> industry;
    private List<UserAttributeModel> interest;
    private String weChatAccount;
    private String microBlogAccount;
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

    public void setEmail(String email) {
        this.email = email;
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

    public void setRealName(String realName) {
        this.realName = realName;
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

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public void setIndustry(List<UserAttributeModel> industry) {
        this.industry = industry;
    }

    public List<UserAttributeModel> getInterest() {
        return interest;
    }

    public void setInterest(List<UserAttributeModel> interest) {
        this.interest = interest;
    }

    public String getWeChatAccount() {
        return weChatAccount;
    }

    public void setWeChatAccount(String weChatAccount) {
        this.weChatAccount = weChatAccount;
    }

    public String getMicroBlogAccount() {
        return microBlogAccount;
    }

    public void setMicroBlogAccount(String microBlogAccount) {
        this.microBlogAccount = microBlogAccount;
    }

    public String getIsHasChildren() {
        return isHasChildren;
    }

    public void setIsHasChildren(String isHasChildren) {
        this.isHasChildren = isHasChildren;
    }

    public List<UserAttributeModel> getDegree() {
        return degree;
    }

    public void setDegree(List<UserAttributeModel> degree) {
        this.degree = degree;
    }

    public List<UserAttributeModel> getAdi() {
        return adi;
    }

    public void setAdi(List<UserAttributeModel> adi) {
        this.adi = adi;
    }

    public List<UserAttributeModel> getChildrenAges() {
        return childrenAges;
    }

    public void setChildrenAges(List<UserAttributeModel> childrenAges) {
        this.childrenAges = childrenAges;
    }

    public List<UserAttributeModel> getSpecialty() {
        return specialty;
    }

    public void setSpecialty(List<UserAttributeModel> specialty) {
        this.specialty = specialty;
    }

    public List<UserAttributeModel> getHopeWork() {
        return hopeWork;
    }

    public void setHopeWork(List<UserAttributeModel> hopeWork) {
        this.hopeWork = hopeWork;
    }
}
