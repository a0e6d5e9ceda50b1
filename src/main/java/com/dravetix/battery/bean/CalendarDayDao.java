/*
 * Holds one calendar day's record: a day label, the power and time at its start and end, and three
 * flags. Extending LitePalSupport lets LitePal store each instance as a database row, so it can be
 * saved and queried through that library.
 */
package com.dravetix.battery.bean;

import org.litepal.crud.LitePalSupport;

public class CalendarDayDao extends LitePalSupport {
    private String day;
    /**
     * Power and time values are kept as text, and no format is checked here, so callers must parse
     * them before doing any arithmetic.
     */
    private String beginPower;
    private String endPower;
    private String beginTime;
    private String endTime;
    /**
     * The three flags are set independently, and nothing here stops isCharge and isExpend from
     * both being true.
     */
    private boolean isNowMonth;
    private boolean isCharge;
    private boolean isExpend;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isNowMonth() {
        return isNowMonth;
    }

    public void setNowMonth(boolean nowMonth) {
        isNowMonth = nowMonth;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndPower() {
        return endPower;
    }

    public void setEndPower(String endPower) {
        this.endPower = endPower;
    }

    public String getBeginPower() {
        return beginPower;
    }

    public void setBeginPower(String beginPower) {
        this.beginPower = beginPower;
    }
}
