/*
 * Order status reply with getters only, filled from JSON; payStatus is one of PayStatusEnum's four
 * states.
 */
package com.dravetix.battery.net.net.common.vo;

import com.dravetix.battery.net.net.constants.PayStatusEnum;

/**
 * Status of one order.
 */
public class OrderVO {

    private String orderNo;

    private PayStatusEnum payStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }
}
