/*
 * Static helpers for the app's own package (manifest meta-data, label, version, package name),
 * assets, the soft keyboard, the battery-optimization exemption screen, calendar arithmetic and a
 * paid-feature gate. Most methods read BaseApplication.appContext, so that context must be set
 * before they are called. The month helpers return 1-based months and day numbers. The date-string
 * helpers build unpadded "year-month-day" text such as "2024-3-1", the same shape CalendarView
 * uses for its cells. Lookup failures are printed and turned into defaults ("", false, 1 or null)
 * instead of being thrown.
 */
package com.dravetix.battery.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravetix.battery.BaseApplication;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.constants.FeatureEnum;
import com.dravetix.battery.view.VipTipDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class PublicUtil {

    /**
     * 获取配置的渠道信息
     * @param name
     */
    public static String metadata(String name){
        // Reads a string from the application's manifest meta-data. A value that starts with the
        // "QQ" marker has every occurrence of that marker removed before it is returned. Returns
        // "" if the package lookup fails.
        Context context = BaseApplication.appContext;
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name);
            if (!TextUtils.isEmpty(value)) {
                if (value.startsWith("QQ")) {
                    value = value.replace("QQ", "");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 获取配置开关状态
     * @param name
     */

    public static boolean metadataBoolean(String name){
        // A missing key or a non-boolean value makes Bundle.getBoolean return false, so false is
        // also the default when the switch is absent.
        Context context = BaseApplication.appContext;
        boolean value = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getBoolean(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 检测手机上是否安装了指定的软件

     * @param packageName：软件包名

     * @return 安装了返回true，没有安装返回false

     */

    public static boolean checkApkExist(String packageName) {

        // A null or empty name is treated as "not installed" without querying PackageManager.
        if (packageName == null || "".equals(packageName)) { return false; }

        try {

            // The lookup throws NameNotFoundException when no such package is known, which the
            // catch turns into false. Reaching the return means the package exists.
            BaseApplication.appContext.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;

        } catch (PackageManager.NameNotFoundException e) { return false; }

    }

    /*
    * 获取应用名称
    * */
    public static String getAppName() {
        PackageManager pm = BaseApplication.appContext.getPackageManager();
        //获取应用信息
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(BaseApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            // The label is cast to String. Returns "" only when this app's own package cannot be
            // resolved.
            return (String) pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取包名
     */
    public static String getAppPackage(){
        return BaseApplication.appContext.getPackageName();
    }


    /**
     * 读取assets文件
     *
     * @param filename
     */
    public static String readAssets(Context context, String filename) {
        // Lines are appended with no separator, so the result has its line breaks removed. If an
        // exception occurs, whatever was read before it is returned, possibly "".
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = context.getAssets().open(filename);
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 获取app版本号
     */
    public static int getVersionCode(){
        // Falls back to 1 when package info is unavailable. getAppInfo is queried a second time
        // for the actual value.
        return getAppInfo() == null ? 1 : getAppInfo().versionCode;
    }

    /**
     * 取app版本名字
     */
    public static String getVersionName(){
        return getAppInfo() == null ? "" : String.valueOf(getAppInfo().versionName);
    }

    /**
     * 获取当前app的一些信息
     */
    public static PackageInfo getAppInfo(){
        try {
            // Flags 0 is enough here because only versionCode and versionName are read from the
            // result.
            return BaseApplication.appContext.getPackageManager().getPackageInfo(BaseApplication.appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 隐藏输入法
     */
    public static void hideShowInput(Context context,View view){
        // Uses the window token of the given view to hide the keyboard. Nothing happens if the
        // input method service is unavailable.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    //跳转后台设置
    public static void setDoze(Context context) {
        // The battery-optimization exemption API exists only from Android 6.0 (API 23). On older
        // systems this is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isIgnoring = pm.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoring) {
                // Opens the system prompt for this package only when it is not already exempt. A
                // failure to start the activity is printed and ignored.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


// ******日历表***********************************************

    /**
     * 获取本月最后一天
     */
    public static int getCurrentMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        // Moving to the 1st and rolling DATE back by one wraps within the same month to its last
        // day, because roll never changes the month. In February 2024 this gives 1 → 29. add would
        // land in the previous month instead.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取上个月最后一天
     */
    public static int getLastMonthLastDay() {
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, so January gives -1. That case is mapped to December of the
        // previous year before the same roll trick finds that month's length.
        int month = now.get(Calendar.MONTH) - 1;
        if (month == -1) {
            now.set(Calendar.YEAR, now.get(Calendar.YEAR) - 1);
            now.set(Calendar.MONTH, Calendar.DECEMBER);
        } else
            now.set(Calendar.MONTH, month);
        now.set(Calendar.DATE, 1);
        now.roll(Calendar.DATE, -1);
        return now.get(Calendar.DATE);
    }

    /**
     * 获取任意某个月最后一天
     * @param year
     * @param month
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.YEAR, year);
        // The month argument is 1-based and converted to Calendar's 0-based month. For example,
        // getMonthLastDay(2023, 2) returns 28.
        now.set(Calendar.MONTH, month - 1);
        now.set(Calendar.DATE, 1);
        now.roll(Calendar.DATE, -1);
        return now.get(Calendar.DATE);
    }

    /**
     * 获取当前年份
     */
    public static int getNowYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取这个月的月份
     */
    public static int getNowMonth(){
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取上个月
     */
    public static int getLastMonth(){
        // The 1-based previous month: 12 in January.
        return (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12 + 1;
    }

    /**
     * 获取下个月
     */
    public static int getAfterMonth(){
        // The 1-based next month: 1 in December.
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12 + 1;
    }

    /**
     * 获取当前日期
     */
    public static int getNowDay(){
        return Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * 获取当前时间
     */
    public static String getNowTime(){
        Calendar calendar = Calendar.getInstance();
        // Hour and minute are not zero-padded, so 9:05 yields "9:5".
        return calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }

    /**
     * 获取本月第一天
     */
    public static String getNowMonthFirstDay(){
        Calendar calendar=Calendar .getInstance();
        calendar.set(calendar .DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        // The month is shifted to 1-based and nothing is padded; in March 2024 the result is
        // "2024-3-1".
        return calendar.get(Calendar.YEAR) + "-" + (calendar .get(Calendar .MONTH) + 1) + "-" + calendar.get(Calendar .DAY_OF_MONTH);
    }


    /**
     * 获取上个月第一天
     */
    public static String getLastMonthFirstDay(){
        Calendar calendar=Calendar .getInstance();
        calendar.set(Calendar .DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        // The day is already the 1st, so subtracting a month never clamps a day such as the 31st.
        // add also carries the year back, so January yields the previous December.
        calendar.add(Calendar.MONTH, -1);
        return calendar.get(Calendar.YEAR) + "-" + (calendar .get(Calendar .MONTH) + 1) + "-" + calendar.get(Calendar .DAY_OF_MONTH);
    }


    /**
     * 获取上个月最后一天
     */
    public static String getLastMonthEndDay(){
        Calendar calendar=Calendar .getInstance();//获取当前日期
        calendar.set(Calendar .DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        // getActualMaximum is taken after moving to the previous month. In March 2024 this
        // produces "2024-2-29".
        calendar.set(Calendar .DAY_OF_MONTH, calendar.getActualMaximum(Calendar .DAY_OF_MONTH));
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar .MONTH) + 1) + "-" + calendar.get(Calendar .DAY_OF_MONTH);
    }

    /**
     * 弹出需要充值的弹出框
     */
    public static boolean isVIP(BaseActivity context){
        // Blocks only when payment is required, BATTERY_GUARD is not usable, and the stored
        // open-app count is at least 5. In that case it shows VipTipDialog with type "2" and
        // returns false. Otherwise it returns true, so callers continue only on true.
        if(CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.BATTERY_GUARD) && CacheUtils.getIntValueByKey(CacheUtils.OPEN_APP_TIME) >= 5){
            Bundle bundle = new Bundle();
            bundle.putString("type", "2");
            VipTipDialog vipTipDialog = new VipTipDialog();
            vipTipDialog.setArguments(bundle);
            vipTipDialog.show(context,context.getSupportFragmentManager());
            return false;
        }else {
            return true;
        }

    }

}
