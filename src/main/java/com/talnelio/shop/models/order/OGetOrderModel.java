/*
 * Describes one store's part of an order being submitted: store id, coupon serial, remark, invoice
 * type and the products to buy. Every field has both a getter and a setter, so the caller fills an
 * instance field by field before it is sent.
 */
package com.talnelio.shop.models.order;

import java.util.List;

public class OGetOrderModel {

    private String storeId;
    private String couponSn;
    private String remark;
    private String invoiceType;
    /**
     * Null until setProductList runs; each entry is one SKU and quantity pair.
     */
    private List<OGetOrderProductModel> productList;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getCouponSn() {
        return couponSn;
    }

    public void setCouponSn(String couponSn) {
        this.couponSn = couponSn;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public List<OGetOrderProductModel> getProductList() {
        return productList;
    }

    public void setProductList(List<OGetOrderProductModel> productList) {
        this.productList = productList;
    }
}
