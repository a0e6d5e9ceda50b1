/*
 * Read-only reply of order confirmation with getters only, so its fields come only from parsing
 * the server's JSON. PayDao passes orderString to Alipay and the other fields to the WeChat
 * request, and orderNo goes along on either path to name the order.
 */
package com.dravetix.battery.net.net.common.vo;

/**
 * A confirmed order: its number, the Alipay order string and the WeChat pay fields.
 */
public class ConfirmOrderVO {

    private String orderNo;

    private String orderString;

    private String partnerId;

    private String prepayId;

    private String nonceStr;

    private String timeStamp;

    /**
     * Copied into PayReq.packageValue by PayDao.
     */
    private String packageValue;

    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
