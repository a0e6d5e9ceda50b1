/*
 * Request body selecting one page of the friend list by pageIndex, which stays 0 unless a caller
 * sets it; the setter returns this for chaining.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

public class FriendListDto extends BaseDto {

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
