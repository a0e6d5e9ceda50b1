/*
 * Request body asking for the last known location of another user, named by otherUserName. The
 * setter stores any value, null included, without checks and returns this.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

public class LastLocationDto extends BaseDto {

    private String otherUserName;

    public String getOtherUserName() {
        return otherUserName;
    }

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
