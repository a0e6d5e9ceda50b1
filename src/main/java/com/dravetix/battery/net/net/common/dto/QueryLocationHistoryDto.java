/*
 * Request body for one page of another user's location history, narrowed to a single day, built
 * through chained setters.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

public class QueryLocationHistoryDto extends BaseDto {

    /**
     * Stays 0 until set, so a fresh body asks for the first page the server numbers from 0 if it
     * counts that way.
     */
    private int pageIndex;
    private String otherUserName;
    /**
     * Held as free text; nothing here parses or checks its format, so caller and server must agree
     * on it.
     */
    private String day;

    public int getPageIndex() {
        return pageIndex;
    }

    public QueryLocationHistoryDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getDay() {
        return day;
    }

    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }
}
