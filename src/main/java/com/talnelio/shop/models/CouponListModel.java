/*
 * A wrapper for a list of coupons, with no pagination.
 */
package com.talnelio.shop.models;

import java.util.List;

public class CouponListModel {

    private List<CouponModel> list;

    public List<CouponModel> getList() {
        return list;
    }

    public void setList(List<CouponModel> list) {
        this.list = list;
    }
}
