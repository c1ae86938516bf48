package com.talnelio.shop.models;

import java.util.List;

public class HomeModel {

    private HomeActivityListModel activity;
    private List<BannerImageModel> scrollImgList;

    public HomeActivityListModel getActivity() {
        return activity;
    }

    public void setActivity(HomeActivityListModel activity) {
        this.activity = activity;
    }

    public List<BannerImageModel> getScrollImgList() {
        return scrollImgList;
    }

    public void setScrollImgList(List<BannerImageModel> scrollImgList) {
        this.scrollImgList = scrollImgList;
    }
}
