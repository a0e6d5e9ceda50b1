package com.dravetix.battery.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.dravetix.battery.event.BluetoothEvent;
import com.dravetix.battery.net.net.CacheUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads and changes the phone settings behind the power-saving modes and the quick settings:
 * screen brightness and timeout, ring volume and ringer mode, Wi-Fi, Bluetooth and location.
 */
public class PhoneUtils {

    /**
     * Stores the current settings, so setInitialModel can bring them back.
     */
    public static void saveInitialModel(Context context) {
        // When brightness is automatic this stores -1, and setBrightness reads -1 back as "turn
        // automatic on".
        CacheUtils.setInterValueByKey(CacheUtils.INITAL_BRIGHTNESS, getBrightness(context));
        CacheUtils.setInterValueByKey(CacheUtils.INITAL_VOICE, getNowVoice(context));
        CacheUtils.setBooleanValueByKey(CacheUtils.INITAL_WIFI_STATUS, getWifiManager(context).isWifiEnabled());
        CacheUtils.setBooleanValueByKey(CacheUtils.INITAL_BLUETOOTH_STATUS, isBluetoothOpen());
        CacheUtils.setInterValueByKey(CacheUtils.INITAL_LOCK_TIME,
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000));
        CacheUtils.setInterValueByKey(CacheUtils.INITAL_RINGER_MODE, getAudioManager(context).getRingerMode());
    }

    /**
     * Restores the settings stored by saveInitialModel.
     */
    public static void setInitialModel(Context context) {
        // Without write-settings permission setScreen writes nothing, but volume, ringer, Wi-Fi
        // and Bluetooth below are still restored.
        setScreen(context, CacheUtils.getIntValueByKey(CacheUtils.INITAL_BRIGHTNESS), CacheUtils.getIntValueByKey(CacheUtils.INITAL_LOCK_TIME));
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_RING, CacheUtils.getIntValueByKey(CacheUtils.INITAL_VOICE), 0);
        // The ringer mode is set after the volume, so the saved mode is the one that stays.
        getAudioManager(context).setRingerMode(CacheUtils.getIntValueByKey(CacheUtils.INITAL_RINGER_MODE));
        getWifiManager(context).setWifiEnabled(CacheUtils.getBooleanValueByKey(CacheUtils.INITAL_WIFI_STATUS));
        setBluetooth(CacheUtils.getBooleanValueByKey(CacheUtils.INITAL_BLUETOOTH_STATUS));
    }

    /**
     * 超长待机: dim screen, short timeout, silent, no Wi-Fi or Bluetooth.
     */
    public static void setSuperLongStandbyMode(Context context) {
        // 64 of 255 is about a quarter of full brightness; the timeout is 30 s.
        setScreen(context, 64, 30 * 1000);
        getAudioManager(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        getWifiManager(context).setWifiEnabled(false);
        setBluetooth(false);
    }

    /**
     * 睡眠模式: darkest screen, shortest timeout, ring volume off.
     */
    public static void setSleepMode(Context context) {
        // 0 is the lowest manual level. The timeout is 15000 ms.
        setScreen(context, 0, 15 * 1000);
        setVoice(context, 0);
    }

    /**
     * 常规模式: half brightness, one-minute timeout, half ring volume.
     */
    public static void setCommonMode(Context context) {
        // 128 of 255 is half; the timeout is 60000 ms.
        setScreen(context, 128, 60 * 1000);
        setVoice(context, 0.5);
    }

    /**
     * 极限省电: darkest screen, shortest timeout, silent, no Wi-Fi or Bluetooth.
     */
    public static void setLimitPowerMode(Context context) {
        setScreen(context, 0, 15 * 1000);
        getAudioManager(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        getWifiManager(context).setWifiEnabled(false);
        setBluetooth(false);
    }

    /**
     * value is a fraction of the full brightness (0 to 1); a negative value means automatic.
     */
    public static void setScreenBrightness(Context context, double value) {
        if (canWriteSettings(context)) {
            // Scales the fraction to 0-255 and cuts off the decimals: 0.5 gives (int) 127.5 = 127,
            // and 1.0 gives 255.
            setBrightness(context, value < 0 ? -1 : (int) (value * 255));
        }
    }

    /**
     * Screen timeout in seconds.
     */
    public static void setScreenLock(Context context, int seconds) {
        if (canWriteSettings(context)) {
            // Converts seconds to ms: 30 gives 30000.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, seconds * 1000);
        }
    }

    /**
     * Ring volume as a fraction of its maximum (0 to 1); any fraction above 0 gives at least one step.
     */
    public static void setVoice(Context context, double value) {
        AudioManager audioManager = getAudioManager(context);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // Rounds up. With a maximum of 7, 0.5 gives ceil(3.5) = 4 and 0.01 gives ceil(0.07) = 1.
        // Only 0 gives 0.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, (int) Math.ceil(max * value), 0);
    }

    /**
     * The current ring volume step (0 when silent or vibrating).
     */
    public static int getNowVoice(Context context) {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * Switches the ringer between vibrate and normal.
     */
    public static void changeShock(Context context) {
        // Vibrate goes to normal. Any other mode, silent included, goes to vibrate.
        getAudioManager(context).setRingerMode(isShockMode(context) ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
    }

    public static boolean isShockMode(Context context) {
        return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static void changeBluetooth() {
        setBluetooth(!isBluetoothOpen());
    }

    public static boolean isBluetoothOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is null on a device without Bluetooth, which counts as off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Apps cannot switch location themselves: opens the system location settings.
     */
    public static void changeLocation(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either GPS or network location is enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Switches Bluetooth and posts BluetoothEvent with the state asked for, since the switch
     * finishes in the background; when the switch is refused, with the state as it is.
     */
    private static void setBluetooth(boolean open) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        // enable and disable return false when the request is refused.
        boolean switched = open ? adapter.enable() : adapter.disable();
        // isEnabled lags behind while the switch is still running, so the event carries the state
        // that was asked for.
        EventBus.getDefault().post(new BluetoothEvent().setOpen(switched ? open : adapter.isEnabled()));
    }

    /**
     * The manual brightness (0-255), or -1 when it is automatic.
     */
    private static int getBrightness(Context context) {
        int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // In manual mode this returns the stored level, which is 128 if it was never written.
        return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? -1 : SystemUtil.getScreenBrightness(context);
    }

    /**
     * Sets brightness (0-255, or -1 for automatic) and screen timeout (ms) together.
     */
    private static void setScreen(Context context, int brightness, int lockMillis) {
        // Brightness and timeout are written together or not at all.
        if (canWriteSettings(context)) {
            setBrightness(context, brightness);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, lockMillis);
        }
    }

    /**
     * brightness 0-255 sets it by hand; -1 turns automatic brightness on.
     */
    private static void setBrightness(Context context, int brightness) {
        ContentResolver resolver = context.getContentResolver();
        if (brightness < 0) {
            // Automatic mode leaves the stored manual level untouched.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            // Switches to manual mode first so that the level written next takes effect.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    /**
     * Whether system settings may be written; if not, opens the page that grants it.
     */
    private static boolean canWriteSettings(Context context) {
        // From M on, the user grants this per app, so every refused call opens the grant page
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            // The package: URI opens the page for this app directly.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())));
            return false;
        }
        return true;
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private static WifiManager getWifiManager(Context context) {
        // Taken from the application context so the Wi-Fi manager does not hold on to an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
