/*
 * Event with no fields; its type alone is the signal and it carries no data.
 */
package com.dravetix.battery.event;

public class RefreshUserInfoEvent {
    public RefreshUserInfoEvent() {
    }
}
