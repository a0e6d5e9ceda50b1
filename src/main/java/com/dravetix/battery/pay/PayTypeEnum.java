package com.dravetix.battery.pay;

public enum PayTypeEnum {
    /**
     * These constant names are what is sent as payType.
     */
    ALIPAY_APP,//支付宝
    WXPAY_APP//微信支付
}
