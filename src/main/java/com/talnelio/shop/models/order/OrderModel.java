/*
 * Holds an order's header: serial, a numeric state code kept as text, the state's display text and
 * the amount.
 */
package com.talnelio.shop.models.order;

public class OrderModel {

    private String orderSn;
    /**
     * There is no setter for the code; it is a string, so compare it with equals or parse it
     * before any numeric range check.
     */
    private String orderState; //30, 50 to 140, 200 ...
    private String orderStateStr;
    private String orderAmount;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderStateStr() {
        return orderStateStr;
    }

    public void setOrderStateStr(String orderStateStr) {
        this.orderStateStr = orderStateStr;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }
}
