package com.dravetix.battery.net;

/**
 * A pending friend request; only named by a service method the app does not call.
 */
public class JPushBean {
}
