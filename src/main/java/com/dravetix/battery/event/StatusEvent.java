/*
 * Carries an int status; setStatus returns this, so the event can be built inline.
 */
package com.dravetix.battery.event;

public class StatusEvent {
    private int status;

    public int getStatus() {
        return status;
    }

    public StatusEvent setStatus(int status) {
        this.status = status;
        return this;
    }

}
