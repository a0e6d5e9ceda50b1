/*
 * Request body whose only payload is the application field inherited from BaseDto; the
 * one-argument constructor sets it, and the empty one leaves it as BaseDto initialises it.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

public class ApplicationDto extends BaseDto {

    public ApplicationDto() {

    }

    public ApplicationDto(String application) {
        this.application = application;
    }
}
