/*
 * Holds the detail of one order: serial, state text, creation time, consignee and address, fees
 * and amounts, coupon, invoice, buyer remark, shipment serial and the ordered products. Money
 * values are kept as strings. createTime, couponName, couponMoney, bugerRemark and
 * orderProductList have getters only, so this class never changes them once they are filled from
 * outside.
 */
package com.talnelio.shop.models.order;

import com.talnelio.shop.models.ProductModel;

import java.util.List;

public class OOrderDetailModel {

    /**
     * RequestUtil's order requests (detail, pay, logistics, returns) send this serial under
     * "orderSn".
     */
    private String orderSn;
    private String orderStateStr;
    private String createTime;
    private String consignee;
    private String mobile;
    private String province;
    private String city;
    private String address;
    /**
     * Amounts are text, so parse them before any arithmetic: "12.00" plus "8.00" gives "12.008.00"
     * as string concatenation but 20.00 once parsed.
     */
    private String shipFee;
    private String orderAmount;
    private String couponName;
    private String couponMoney;
    private String invoiceType;
    private String invoiceTitle;
    private String bugerRemark;
    /**
     * RequestUtil.logistics looks up shipping by orderSn, not by this value.
     */
    private String shipSn;
    /**
     * No setter; it returns null when never filled, so check for null before iterating.
     */
    private List<ProductModel> orderProductList;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderStateStr() {
        return orderStateStr;
    }

    public void setOrderStateStr(String orderStateStr) {
        this.orderStateStr = orderStateStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShipFee() {
        return shipFee;
    }

    public void setShipFee(String shipFee) {
        this.shipFee = shipFee;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getBugerRemark() {
        return bugerRemark;
    }

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public List<ProductModel> getOrderProductList() {
        return orderProductList;
    }
}
