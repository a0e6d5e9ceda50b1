/*
 * Result code and message of a reply, both kept as strings. Each setter returns this, so both can
 * be set in one chained expression.
 */
package com.dravetix.battery.net;

public class ResponseHeadBean {
    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public ResponseHeadBean setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResponseHeadBean setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
        return this;
    }

    @Override
    public String toString() {
        return "ResponseHeadBean{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}
