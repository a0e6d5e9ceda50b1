/*
 * Event with no fields, whose type alone is the signal to whatever receives it.
 */
package com.dravetix.battery.event;

public class TokenEvent {

    public TokenEvent() {
    }
}
