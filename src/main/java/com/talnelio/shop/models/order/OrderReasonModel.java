package com.talnelio.shop.models.order;

public class OrderReasonModel {

    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
