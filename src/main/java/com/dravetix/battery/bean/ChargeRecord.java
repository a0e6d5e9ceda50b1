/*
 * Mutable holder for one charge session, kept in a CalendarDay's list. Times and charge levels are
 * stored as ready-to-show strings, so nothing here parses or checks them, and expend starts false.
 */
package com.dravetix.battery.bean;

/**
 * One charge session as shown in the day's list; expend tells whether its row is expanded.
 */
public class ChargeRecord {
    private String beginTime;
    private String endTime;
    /**
     * Charge level when the session began, as text; the getter and setter keep the same spelling
     * of the name.
     */
    private String berginPower;
    private String endPower;
    private boolean expend;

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

    public String getBerginPower() {
        return berginPower;
    }

    public void setBerginPower(String berginPower) {
        this.berginPower = berginPower;
    }

    public String getEndPower() {
        return endPower;
    }

    public void setEndPower(String endPower) {
        this.endPower = endPower;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }
}
