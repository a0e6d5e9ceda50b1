package com.dravetix.battery.net.net.common.vo;

/**
 * A user in the friend list; only named by a service method the app does not call.
 */
public class UserVO {
}
