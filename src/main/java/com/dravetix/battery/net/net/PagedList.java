package com.dravetix.battery.net.net;

/**
 * One page of a list reply; only named by service methods the app does not call.
 */
public class PagedList<T> {
}
