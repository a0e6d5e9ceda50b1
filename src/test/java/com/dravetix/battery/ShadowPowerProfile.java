package com.dravetix.battery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's power profile (the phone's data, which Robolectric lacks): a 4000 mAh battery and
 * plausible average currents in mA.
 */
@Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
public class ShadowPowerProfile {

    @Implementation
    protected double getBatteryCapacity() {
        return 4000;
    }

    @Implementation
    protected double getAveragePower(String type) {
        switch (type) {
            case "screen.on":
                return 100;
            case "screen.full":
                return 300;
            case "wifi.active":
                return 50;
            // Every other type draws 0 mA, so only screen and Wi-Fi draws count.
            default:
                return 0;
        }
    }
}
