/*
 * Three friend-request states, each paired with a Chinese display label that getDesc returns.
 */
package com.dravetix.battery.net;

public enum FriendRequestStatusEnum {
    PENDING("待处理"),//待处理
    ACCEPT("已接受"),////已接受
    DENIED("已拒绝");//已拒绝

    private String desc;

    FriendRequestStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Changes the label on the single shared constant, so every later getDesc call for this state
     * sees it.
     */
    public FriendRequestStatusEnum setDesc(String desc) {
        this.desc = desc;
        return this;
    }
}
