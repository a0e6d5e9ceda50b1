/*
 * Carries a success flag and message text as public fields, with no accessors.
 */
package com.dravetix.battery.event;

public class RegisterLoginEvent {

    public boolean success;

    public String msg;
}
