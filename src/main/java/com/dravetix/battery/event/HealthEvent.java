/*
 * Carries an int health value; setHealth returns the same event so calls can chain.
 */
package com.dravetix.battery.event;

public class HealthEvent {
    private int health;

    public int getHealth() {
        return health;
    }

    public HealthEvent setHealth(int health) {
        this.health = health;
        return this;
    }

}
