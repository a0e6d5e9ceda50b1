/*
 * Request body for a friend request: the target user plus two remark texts, one stored with the
 * request and one meant for the other device.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

/**
 * 添加好友
 */
public class RequestFriendDto extends BaseDto {

    /**
     * 备注名称
     */
    private String requestRemark;

    /**
     * 好友唯一标志
     */
    private String otherUserName;

    /**
     * 对方设备的备注名称
     */
    private String friendRemark;


    public String getFriendRemark() {
        return friendRemark;
    }

    /**
     * Each setter returns this, so a request can be built as new
     * RequestFriendDto().setOtherUserName(name).setFriendRemark(remark) in one line.
     */
    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getRequestRemark() {
        return requestRemark;
    }

    public RequestFriendDto setRequestRemark(String requestRemark) {
        this.requestRemark = requestRemark;
        return this;
    }
}
