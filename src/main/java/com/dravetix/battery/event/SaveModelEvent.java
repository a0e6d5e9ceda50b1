/*
 * Carries a model string; the field is public, yet setModel also returns this for chaining.
 */
package com.dravetix.battery.event;

public class SaveModelEvent {
    public String model;

    public String getModel() {
        return model;
    }

    public SaveModelEvent setModel(String model) {
        this.model = model;
        return this;
    }
}
