package com.dravetix.battery.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the charge calendar: the day as "y-m-d", whether it had a charge, whether it is in
 * the shown month, and the day's charge sessions.
 */
public class CalendarDay {
    private String day;
    private boolean charge;
    private boolean nowMonth;
    /**
     * Starts empty and is never null. The getter returns this live list, so callers add sessions
     * to it directly; there is no setter.
     */
    private List<ChargeRecord> chargeRecordList = new ArrayList<>();

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public boolean isNowMonth() {
        return nowMonth;
    }

    public void setNowMonth(boolean nowMonth) {
        this.nowMonth = nowMonth;
    }

    public List<ChargeRecord> getChargeRecordList() {
        return chargeRecordList;
    }
}
