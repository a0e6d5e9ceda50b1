/*
 * Request body answering one pending friend request, picked by requestId, with accept saying
 * whether it is taken.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

/**
 * 处理加好友请求
 */
public class ProcessRequestFriendDto extends BaseDto {

    /**
     * The fields are public and also have chained setters, so direct assignment and the builder
     * style change the same state.
     */
    public long requestId;

    /**
     * Defaults to false, so a body built without setAccept(true) carries a refusal.
     */
    public boolean accept;

    public long getRequestId() {
        return requestId;
    }

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public boolean isAccept() {
        return accept;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }
}
