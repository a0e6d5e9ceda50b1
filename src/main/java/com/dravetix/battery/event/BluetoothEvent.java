/*
 * Carries a Bluetooth open or closed state; setOpen returns this so calls can chain.
 */
package com.dravetix.battery.event;

public class BluetoothEvent {
    public boolean isOpen;

    public boolean isOpen() {
        return isOpen;
    }

    public BluetoothEvent setOpen(boolean open) {
        isOpen = open;
        return this;
    }
}
