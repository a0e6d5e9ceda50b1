/*
 * Static wrapper over one private SharedPreferences file named after the app package. It saves and
 * reads login data, saved credentials and loose key/value settings, and it derives login and
 * feature checks from them. init must run before any other call, because every read and write goes
 * through the stored context.
 */
package com.dravetix.battery.net.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dravetix.battery.gson.GsonUtil;
import com.dravetix.battery.net.net.common.vo.LoginVO;
import com.dravetix.battery.net.net.common.vo.UserFeatureVO;
import com.dravetix.battery.net.net.common.vo.UserPassword;
import com.dravetix.battery.net.net.constants.FeatureEnum;

import java.util.List;

public class CacheUtils {
    private static String SHARED_PREFERENCE_KEY;

    /**
     * Set only by init; until then every preference call fails with a NullPointerException.
     */
    private static Context context;

    public static void init(Context context) {
        CacheUtils.context = context;
        SHARED_PREFERENCE_KEY = context.getPackageName();
    }

    private static SharedPreferences getSharedPreferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPublicPreferences() {
        return getSharedPreferences(SHARED_PREFERENCE_KEY);
    }

    /**
     * Stores the whole LoginVO as JSON and the token again under its own key, so getToken can read
     * it without parsing JSON.
     */
    public static void setLoginData(LoginVO loginVO) {
        String jsonData = GsonUtil.toJson(loginVO);
        getPublicPreferences().edit().putString("loginData", jsonData)
                .putString("loginData.token", loginVO.getToken())
                .apply();
    }

    public static void setUserNamePassword(String userName, String password) {
        getPublicPreferences().edit().putString("login.userName", userName)
                .putString("login.password", password)
                .apply();
    }

    /**
     * Returns an empty UserPassword when no user name was ever saved. A saved name with a missing
     * password yields an empty password.
     */
    public static UserPassword getUserPassword() {
        SharedPreferences sp = getPublicPreferences();
        if (!sp.contains("login.userName")) {
            return new UserPassword();
        }
        String userName = sp.getString("login.userName", "");
        String password = sp.getString("login.password", "");
        return new UserPassword(userName, password);
    }

    /**
     * Never returns null. A missing key, an empty string or a null parse result each fall back to
     * a new empty LoginVO.
     */
    public static LoginVO getLoginData() {
        SharedPreferences sp = getPublicPreferences();
        if (!sp.contains("loginData")) {
            return new LoginVO();
        }
        String jsonData = sp.getString("loginData", "");
        if (TextUtils.isEmpty(jsonData)) {
            return new LoginVO();
        }
        // The anonymous TypeToken subclass hands Gson the full LoginVO type to build.
        LoginVO data = GsonUtil.fromJson(jsonData,new TypeToken<LoginVO>(){}.getType());


        if (data == null) {
            data = new LoginVO();
        }
        return data;
    }

    /**
     * Decided from the saved credentials only, not from the token. Both the user name and the
     * password must be non-empty.
     */
    public static boolean isLogin() {
        UserPassword userPassword = CacheUtils.getUserPassword();
        return userPassword != null && !TextUtils.isEmpty(userPassword.getUserName())
                && !TextUtils.isEmpty(userPassword.getPassword());
    }

    public static String getToken() {
        SharedPreferences sp = getPublicPreferences();
        return sp.getString("loginData.token", "");
    }

    /**
     * Finds the first feature entry matching whenUse. The answer is false when there is no match
     * or that entry is not valid.
     */
    public static boolean canUse(FeatureEnum whenUse) {
        final LoginVO loginData = CacheUtils.getLoginData();
        List<UserFeatureVO> userFeatureList = loginData.getUserFeatures();
        UserFeatureVO userFeatureVO = Linq.of(userFeatureList).first(userFeature-> userFeature.getFeature().equals(whenUse));
        return userFeatureVO != null && userFeatureVO.isValid();
    }

    /**
     * Returns the id from the cached login data.
     */
    public static String getUserID(FeatureEnum whenUse) {
        final LoginVO loginData = CacheUtils.getLoginData();
        return loginData.getId();
    }

    /**
     * Both flags come from the cached login config and default to false when absent.
     */
    public static boolean isNeedPay() {
        return CacheUtils.getLoginData().getConfigBoolean("ischarge", false);
    }
    public static boolean isFreePreview() {
        return CacheUtils.getLoginData().getConfigBoolean("zip_is_free_preview", false);
    }

    /**
     * The typed setters use apply, so the in-memory value changes at once and the disk write
     * happens later.
     */
    public static void setValueByKey(String key,String value){
        getPublicPreferences().edit().putString(key, value).apply();
    }
    public static void setBooleanValueByKey(String key,boolean value){
        getPublicPreferences().edit().putBoolean(key, value).apply();
    }
    public static void setInterValueByKey(String key,int value){
        getPublicPreferences().edit().putInt(key, value).apply();
    }
    public static void setFloutValueByKey(String key,float value){
        getPublicPreferences().edit().putFloat(key, value).apply();
    }
    /**
     * Missing keys read as "", false, 0 or 0f. For example, getIntValueByKey on an unset key
     * returns 0.
     */
    public static String getValueByKey(String key){
        return getPublicPreferences().getString(key, "");
    }
    public static String getValueByKey(String key,String defualt){
        return getPublicPreferences().getString(key, defualt);
    }
    /**
     * Returns a boxed Boolean, but the value comes from a primitive read and so is never null.
     */
    public static Boolean getBooleanValueByKey(String key){
        return getPublicPreferences().getBoolean(key, false);
    }
    public static int getIntValueByKey(String key){
        return getPublicPreferences().getInt(key, 0);
    }
    public static float getFloutValueByKey(String key){
        return getPublicPreferences().getFloat(key, 0);
    }

    /**
     * Key names meant for the generic setters and getters above.
     */
    public static String INITAL_BRIGHTNESS="inital_brightness";
    public static String INITAL_VOICE="inital_voice";
    public static String INITAL_WIFI_STATUS="inital_wifi_status";
    public static String INITAL_BLUETOOTH_STATUS="inital_bluetooth_status";
    public static String INITAL_LOCK_TIME="inital_lock_time";
    public static String INITAL_RINGER_MODE="inital_ringer_mode";
    public static String BATTERY_ESTIMATE_VOLUME="battery_estimate_volume";
    public static String OPEN_APP_TIME="open_app_time";
    public static String CHARGING_TIME="chargingTime";
    public static String BATTERY_PERCENT="batteryPercent";

}
