/*
 * One product line of an order submission; SKU id and quantity are strings here, whereas
 * OCartCheckProductModel keeps them as ints.
 */
package com.talnelio.shop.models.order;

public class OGetOrderProductModel {

    private String skuId;
    private String quantity;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
