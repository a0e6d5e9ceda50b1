package com.dravetix.battery.event;

/**
 * Result of merging an order's features into the account, with the server message.
 */
public class MergeFeatureEvent {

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
    public MergeFeatureEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public MergeFeatureEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
