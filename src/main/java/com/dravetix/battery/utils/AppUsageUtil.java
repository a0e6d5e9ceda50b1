/*
 * Checks and requests the usage-access permission, and ranks the apps used in the past day by
 * their share of foreground time. checkUsageStateAccessPermission shows its dialog only when
 * checkAppUsagePermission fails, and the dialog's positive button leads to
 * requestAppUsagePermission. getRunningApp merges the stats per package, looks up each app's label
 * and icon, turns its time into a percentage and sorts the list. No state is kept, so every call
 * queries the system services again.
 */
package com.dravetix.battery.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.dravetix.battery.bean.AppInformation;
import com.dravetix.battery.callback.PermissionCancelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage-access permission and the apps used in the last day, from UsageStatsManager.
 */
public class AppUsageUtil {

    /**
     * Whether this app may read usage stats.
     */
    public static boolean checkAppUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; every other mode the app-ops service returns,
        // including the default one, reads as no permission.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the system page where the user grants usage access.
     */
    public static void requestAppUsagePermission(Context context) {
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /**
     * When usage access is missing, asks for it; declining calls the listener.
     */
    public static void checkUsageStateAccessPermission(final Activity activity, final PermissionCancelListener listener) {
        // With access already granted, no dialog is shown and the listener is never called.
        if (checkAppUsagePermission(activity)) {
            return;
        }
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("需要权限")
                .setMessage("查看应用耗电需要“使用情况访问权限”，请在设置中为本应用开启。")
                .setCancelable(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestAppUsagePermission(activity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is used only here, when the user declines the dialog.
                        listener.onPermissionCancel();
                    }
                })
                .show();
    }

    /**
     * Apps used in the last day (not this one), most used first, each with its share of the
     * total foreground time in percent (one decimal).
     */
    public static List<AppInformation> getRunningApp(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The window is the past 86,400,000 ms (24 h); the L suffix makes the product a long
        // before it is subtracted from now.
        List<UsageStats> statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 60 * 60 * 1000L, now);
        // One package may come in several buckets: add their times up
        final Map<String, Long> times = new HashMap<>();
        for (UsageStats stats : statsList) {
            String packageName = stats.getPackageName();
            // Entries with no foreground time and this app's own package are skipped, so every key
            // in times maps to a positive total.
            if (stats.getTotalTimeInForeground() > 0 && !packageName.equals(context.getPackageName())) {
                Long time = times.get(packageName);
                times.put(packageName, (time == null ? 0 : time) + stats.getTotalTimeInForeground());
            }
        }
        PackageManager packageManager = context.getPackageManager();
        List<AppInformation> list = new ArrayList<>();
        long total = 0;
        for (Map.Entry<String, Long> entry : times.entrySet()) {
            try {
                // A package the package manager cannot find throws here and is dropped before its
                // time is added to total, so the shares are of the listed apps only.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(entry.getKey(), 0);
                AppInformation appInformation = new AppInformation();
                appInformation.setPackageName(entry.getKey());
                appInformation.setAppName(packageManager.getApplicationLabel(applicationInfo).toString());
                appInformation.setAppIcon(packageManager.getApplicationIcon(applicationInfo));
                list.add(appInformation);
                total += entry.getValue();
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since: left out
            }
        }
        for (AppInformation appInformation : list) {
            // Example: 300,000 ms of a 900,000 ms total gives 333.33 per mille, rounded to 333,
            // then 33.3 percent. total is above zero whenever list is not empty, because each kept
            // entry added a positive time.
            appInformation.setPercent(Math.round(times.get(appInformation.getPackageName()) * 1000.0 / total) / 10.0);
        }
        Collections.sort(list, new Comparator<AppInformation>() {
            @Override
            public int compare(AppInformation a, AppInformation b) {
                // Comparing b before a puts the highest share first; Collections.sort is stable,
                // so apps with equal shares keep the HashMap's unspecified order.
                return Double.compare(b.getPercent(), a.getPercent());
            }
        });
        return list;
    }
}
