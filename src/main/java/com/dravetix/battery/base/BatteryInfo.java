/*
 * Static battery helpers. They turn BatteryManager status, plug and health codes into a charging
 * flag and Chinese labels, ask BatteryManager for the remaining charge time, and read the
 * full-charge capacity from sysfs. The public static fields are shared mutable state for battery
 * readings. No method in this class reads or writes them, so their values depend entirely on
 * callers.
 */
package com.dravetix.battery.base;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BatteryInfo {

    public static int status;    // 电池状态
    public static int health;    // 电池健康
    public static int plugged;    // 充电状态
    public static double temperature;    // 温度
    public static String voltage;    // 电压
    public static String technology;    // 电池技术
    public static String current;    // 电流
    public static int levelPercent;    // 电量百分比
    public static String battery_estimate_volume;    // 估计电池容量
    public static String available_time;    // 可用时间

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static long getChargeTime(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.computeChargeTimeRemaining();
    }

    public static void test (Context context) {

    }

    /**
     * 是否在充电
     */
    public static boolean isCharging(int status) {
        boolean isCharging;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
            case BatteryManager.BATTERY_STATUS_FULL:
                isCharging = true;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                isCharging = false;
                break;
            default:
                isCharging = false;
        }
        return isCharging;
    }

    /**
     * Only exact AC, USB or wireless codes get a label; 0 (unplugged) and any other value give
     * "未知".
     */
    public static String getPlugged(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "交流充电";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB充电";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "无线充电";
            default:
                return "未知";
        }
    }

    /**
     * Codes outside the seven listed return an empty string rather than "未知".
     */
    public static String getHealth(int health) {
        String healthString = "";
        if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            healthString = "未知";
        } else if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            healthString = "良好";
        } else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            healthString = "过热";
        } else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
            healthString = "损坏";
        } else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            healthString = "电压过大";
        } else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            healthString = "未明示故障";
        } else if (health == BatteryManager.BATTERY_HEALTH_COLD) {
            healthString = "低温";
        }

        return healthString;
    }

    /**
     * Returns the integer in the kernel charge_full file, or -1 when the file is absent, cannot be
     * read or does not parse as an integer.
     */
    public static int getQuantityFile() {//读取电池满电容量文件
        int chargeFull = -1;
        try
        {
            File myFile = new File("/sys/class/power_supply/battery/charge_full");
            if (myFile.exists())
            {
                Log.v("TAG", "FileName exists!");
            } else {
                return chargeFull;
            }
            FileInputStream inStream = null;
            try
            {
                inStream = new FileInputStream(myFile);
                // available() sizes the buffer so the whole sysfs file is taken in one read.
                int length = inStream.available();
                byte[] buffer = new byte[length];
                inStream.read(buffer);
                Log.v("1111", "Buffer:   " + buffer.toString());
                // trim() strips a trailing newline, which Integer.parseInt would otherwise reject.
                String contentsString = new String(buffer, "UTF-8").trim();
                chargeFull = Integer.parseInt( contentsString );
                Log.v("1111", "chargeFull:   " + chargeFull);
            }
            catch (FileNotFoundException e)
            {
                Log.e("111111", "/sys/class/power_supply/battery/charge_full FileNotFoundException : "
                        + e.getMessage());
            }
            catch (NumberFormatException e)
            {
                Log.e("TAG", "NumberFormatException : " + e.getMessage());
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Failures while closing are caught and printed, so the return value is
                    // unaffected.
                    inStream.close();
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }
        return chargeFull;
    }
}
