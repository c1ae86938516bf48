package com.talnelio.shop.models.order;

import com.talnelio.shop.pay.PayModel;

public class OPayModel {

    private PayModel request; //WeChat pay request built by the server

    public PayModel getRequest() {
        return request;
    }
}
