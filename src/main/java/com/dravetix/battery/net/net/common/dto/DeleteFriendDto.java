/*
 * Request body naming, through a public field with no accessors, the other user to remove.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

/**
 * 删除好友
 */
public class DeleteFriendDto extends BaseDto {

    public String otherUserName;
}
