package com.dravetix.battery.net.net.constants;

/**
 * Features sold by the backend.
 */
public enum FeatureEnum {
    /**
     * Gson matches constant names exactly, so renaming one makes replies read null.
     */
    BATTERY_GUARD//电池会员
}
