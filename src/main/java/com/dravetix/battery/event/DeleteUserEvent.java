package com.dravetix.battery.event;

/**
 * Account deletion result; msg carries the server message on failure.
 */
public class DeleteUserEvent {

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
    public DeleteUserEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public DeleteUserEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
