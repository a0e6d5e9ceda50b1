package com.dravetix.battery.net.net.common.vo;

import com.dravetix.battery.net.net.constants.FeatureEnum;

/**
 * A feature the user has bought: for life, or until expireTime (milliseconds since 1970).
 */
public class UserFeatureVO {

    private FeatureEnum feature;

    private long expireTime;

    private boolean lifelong;

    public FeatureEnum getFeature() {
        return feature;
    }

    public boolean isValid() {
        // Compared with the device clock. An expireTime of 0 counts as expired unless lifelong is
        // true.
        return lifelong || expireTime > System.currentTimeMillis();
    }
}
