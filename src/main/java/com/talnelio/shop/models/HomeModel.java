/*
 * The home page reply: the activity section and the list of banner images. Both fields are
 * read-only.
 */
package com.talnelio.shop.models;

import java.util.List;

public class HomeModel {

    private HomeActivityListModel activity;
    private List<BannerImageModel> scrollImgList;

    public HomeActivityListModel getActivity() {
        return activity;
    }

    public List<BannerImageModel> getScrollImgList() {
        return scrollImgList;
    }
}
