/*
 * Plain holder for one app row in the usage lists; setters fill it field by field and getters hand
 * the values to the list adapter, with no checks and Java defaults (null, 0.0) until set.
 */
package com.dravetix.battery.bean;

import android.graphics.drawable.Drawable;

/**
 * An app in the usage lists: icon, label, package name and its share of use in percent.
 */
public class AppInformation {
    private Drawable appIcon;
    private String appName;
    private String packageName;
    /**
     * Kept as a double, and nothing here bounds it, so its range comes only from the code that
     * sets it.
     */
    private double percent;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }
}
