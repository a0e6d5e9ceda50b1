/*
 * Carries a battery level percentage as an int; setLevelPercent returns this, so one expression
 * can build it.
 */
package com.dravetix.battery.event;

public class ElePercentEvent {
    private int levelPercent;

    public int getLevelPercent() {
        return levelPercent;
    }

    public ElePercentEvent setLevelPercent(int levelPercent) {
        this.levelPercent = levelPercent;
        return this;
    }
}
