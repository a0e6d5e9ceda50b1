/*
 * Request body wrapping one order number; WelecomeInterface.mergeFeatureFromOrder sends it and
 * receives a list of UserFeatureVO in reply.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

public class MergeFeatureFromOrderDto extends BaseDto {

    public String orderNo;

    public MergeFeatureFromOrderDto(String orderNo) {
        this.orderNo = orderNo;
    }
}
