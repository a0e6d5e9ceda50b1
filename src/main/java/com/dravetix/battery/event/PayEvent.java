package com.dravetix.battery.event;

/**
 * Answer of the pay client, or a refused order: succeed, a message and the order number.
 */
public class PayEvent {

    private boolean succeed;

    private String msg;

    /**
     * PayDao sets this whether or not the payment succeeded, so a receiver can always look the
     * order up.
     */
    private String orderNo;

    public boolean isSucceed() {
        return succeed;
    }

    /**
     * Returns this, so an event is built and posted in one expression.
     */
    public PayEvent setSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PayEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
