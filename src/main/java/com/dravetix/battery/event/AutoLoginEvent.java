package com.dravetix.battery.event;

/**
 * Login or config load result; success stays false and msg null unless set.
 */
public class AutoLoginEvent {

    /**
     * Both fields keep their defaults unless a setter is called.
     */
    private boolean success;

    private String msg;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns this, so an event is built and posted in one expression.
     */
    public AutoLoginEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public AutoLoginEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
