/*
 * Request body for confirming an order. The constructor fills the public fields once, while
 * BaseDto takes the token and device id when the object is built, so a token cached afterwards is
 * not picked up; application stays null here.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;
import com.dravetix.battery.pay.PayTypeEnum;

import java.math.BigDecimal;

/**
 * Order for one product; payDesc notes which pay apps are installed.
 */
public class ConfirmOrderDto extends BaseDto {

    public String sku;

    public PayTypeEnum payType;

    public String contactPhone;

    public String payDesc;

    public BigDecimal price;

    public ConfirmOrderDto(String sku, PayTypeEnum payType, String contactPhone, String payDesc, BigDecimal price) {
        this.sku = sku;
        this.payType = payType;
        this.contactPhone = contactPhone;
        this.payDesc = payDesc;
        this.price = price;
    }
}
