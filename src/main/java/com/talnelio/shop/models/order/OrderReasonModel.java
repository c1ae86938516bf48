/*
 * Holds one reason text, readable only through its getter.
 */
package com.talnelio.shop.models.order;

public class OrderReasonModel {

    private String reason;

    public String getReason() {
        return reason;
    }
}
