package com.talnelio.shop.pay;

/**
 * WeChat pay request as the server signs it; the fields go one to one into PayReq.
 */
public class PayModel {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String package_w; //PayReq.packageValue ("Sign=WXPay")
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackage_w() {
        return package_w;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
