package com.talnelio.shop.models.order;

import com.talnelio.shop.pay.PayModel;

public class OPayModel {

    private PayModel request; //WeChat pay request built by the server

    public PayModel getRequest() {
        return request;
    }

    public void setRequest(PayModel request) {
        this.request = request;
    }
}
