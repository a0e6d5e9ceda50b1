package com.dravetix.battery.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtil {

    /**
     * The system screen brightness (0-255); 128 while the setting has never been written.
     */
    public static int getScreenBrightness(Context context) {
        // Returns the manual level even while automatic brightness is on.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }
}
