/*
 * Carries a temperature as a double in a public field; setTemperature returns this so calls can
 * chain.
 */
package com.dravetix.battery.event;

public class TemperatureEvent {
    public double temperature;

    public double getTemperature() {
        return temperature;
    }

    public TemperatureEvent setTemperature(double temperature) {
        this.temperature = temperature;
        return this;
    }
}
