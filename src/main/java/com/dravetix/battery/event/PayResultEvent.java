package com.dravetix.battery.event;

/**
 * Final payment result after polling the order; result is the text shown on failure.
 */
public class PayResultEvent {

    private boolean success;

    /**
     * Text for display; success alone decides the outcome.
     */
    private String result;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns this, so an event is built and posted in one expression.
     */
    public PayResultEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getResult() {
        return result;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }
}
