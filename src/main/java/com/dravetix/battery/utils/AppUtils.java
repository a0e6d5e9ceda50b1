/*
 * Reads this app's own versionName from the package manager; the lookup's NameNotFoundException is
 * passed on to the caller.
 */
package com.dravetix.battery.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The versionName of this app's manifest.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
