// Stand-in for the ad SDK's settings: no ads are configured.
package com.elnorex.ad.config;

import android.content.Context;

public class AppConfig {

    /**
     * Loads the stored ad settings: there are none.
     */
    public static void initLocalConfig(Context context) {
    }

    /**
     * Fetches the ad settings: there are none.
     */
    public static void Init(Context context) {
    }

    /**
     * No splash ad, so the splash screen goes on.
     */
    public static boolean isShowKP() {
        return false;
    }
}
