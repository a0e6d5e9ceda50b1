package com.dravetix.battery.utils;

import android.content.Context;

/**
 * Reads the device's power profile (com.android.internal.os.PowerProfile) by reflection.
 */
public class InvokeUtil {
    /**
     * Not part of the public SDK, so the class is reached by name.
     */
    private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

    /**
     * The battery's design capacity in mAh, or 0 when the profile cannot be read.
     */
    public static double invokeGetBatteryCapacity(Context context) {
        try {
            Object profile = newPowerProfile(context);
            // The cast unboxes the Double that invoke returns. A missing class or method, or a
            // wrong return type, ends in the catch and gives 0.
            return (double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The average current in mA drawn by the part named by key (e.g. "screen.on"), or 0.
     */
    public static double invokeGetAveragePower(Context context, String key) {
        try {
            Object profile = newPowerProfile(context);
            return (double) profile.getClass().getMethod("getAveragePower", String.class).invoke(profile, key);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A new profile is built on every call; its constructor takes a Context.
     */
    private static Object newPowerProfile(Context context) throws Exception {
        return Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(context);
    }
}
