/*
 * Drives the main screen's save tab through an AppHost under Robolectric, and checks each tap by
 * reading back system settings, the audio and Wi-Fi managers, the default Bluetooth adapter and
 * the tab's icons. Every test first calls toSaveTab, which sets the do-not-disturb policy grant
 * before the app starts. Without that grant, the last mode test shows that the modes write
 * nothing. The helper setting returns -9 for a value the app never wrote, so asserting -9 proves a
 * mode left it alone. tearDown stops the host and clears the static low-power flag.
 */
package com.dravetix.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The save tab's power-saving modes and quick settings, read back from the phone's settings. */
@RunWith(RobolectricTestRunner.class)
public class SaveModeTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
        // BaseApplication.low_power is static, so it is cleared here; otherwise a low-power mode
        // chosen in one test could carry into the next.
        BaseApplication.low_power = false;
    }

    private void toSaveTab(boolean dndGranted) throws Exception {
        // The grant is set before the app starts, so every tap in the test meets the same grant;
        // false is used to see what the modes do without it.
        shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(dndGranted);
        host.startToMain();
        // rb3 is the third bottom tab, the save tab.
        host.click("rb3");
    }

    private int setting(String name) {
        // The default of -9 is a value no brightness, mode or timeout here takes, so it marks a
        // setting that was never written.
        return Settings.System.getInt(host.app().getContentResolver(), name, -9);
    }

    private AudioManager audio() {
        return (AudioManager) host.app().getSystemService(Context.AUDIO_SERVICE);
    }

    private boolean wifi() {
        return ((WifiManager) host.app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    private void assertScreen(int brightness, int timeout) {
        // Every mode checked with this helper also switches automatic brightness off, so the
        // brightness value is the one in effect.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(brightness, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(timeout, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    /** The long standby settings: dim, 30 s, silent, no Wi-Fi or Bluetooth. */
    private void assertLongStandby() {
        assertScreen(64, 30000);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
        assertFalse(wifi());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    private boolean shows(int imageId, int resId) {
        ImageView image = host.top().findViewById(imageId);
        // Compares constant states instead of Drawable objects: two drawables loaded from the same
        // resource are different instances but share one constant state.
        return image.getDrawable().getConstantState().equals(host.top().getDrawable(resId).getConstantState());
    }

    @Test
    public void eachModeSetsItsSettingsTicksAloneAndNamesItselfOnTheHomeTab() throws Exception {
        // Bluetooth is switched on first so that long standby turning it off can be seen.
        BluetoothAdapter.getDefaultAdapter().enable();
        toSaveTab(true);

        host.click("睡眠模式");
        // Sleep mode gives brightness 0, a 15 s timeout and ring volume 0, and the voice icon
        // changes to its off image.
        assertScreen(0, 15000);
        assertEquals(0, audio().getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(shows(R.id.iv_screen_voice, R.mipmap.save_voice_off));

        host.click("常规模式");
        assertScreen(128, 60000);
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(shows(R.id.iv_screen_voice, R.mipmap.save_voice));

        host.click("超长待机");
        assertLongStandby();
        assertTrue(shows(R.id.iv_bluetooth, R.mipmap.save_bluetooth_off));

        // The ringer goes back to normal, so the silent mode asserted below comes from the limit
        // mode and not from long standby.
        audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The first tap opens the smart-saving entry, and the second tap picks a mode under it.
        host.click("智能省电");
        host.click("极限省电模式");
        assertScreen(0, 15000);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
        assertTrue(shows(R.id.iv_limit_power_status, R.mipmap.checked));
        // A chosen mode ticks only its own row, so the five other status icons must all show the
        // unchecked image.
        for (int tick : new int[]{R.id.iv_longtime_status, R.id.iv_sleeping_status, R.id.iv_common_status,
                R.id.iv_initial_status, R.id.iv_low_power_status}) {
            assertTrue(shows(tick, R.mipmap.uncheck));
        }

        host.click("rb1");
        // rb1 is the home tab, which must name the limit mode just chosen.
        assertTrue(host.texts().contains("极限省电模式"));
    }

    @Test
    public void initialModeRestoresTheSettingsOfTheStart() throws Exception {
        // These values are written before the app starts, so they are the ones the initial mode
        // later restores, and not Robolectric's defaults.
        Settings.System.putInt(host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(host.app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        audio().setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        BluetoothAdapter.getDefaultAdapter().enable();
        toSaveTab(true);
        host.click("超长待机");
        assertLongStandby();

        host.click("初始模式");
        // Brightness 200, timeout 120000 ms and ring volume 5 come back from before the start, and
        // Wi-Fi and Bluetooth are on again after long standby switched them off.
        assertScreen(200, 120000);
        assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
        assertTrue(wifi());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void lowPowerModeAppliesLongStandbyBelowTwentyPercentUntilAnotherModeIsChosen() throws Exception {
        toSaveTab(true);
        host.click("智能省电");
        host.click("低电量自动省电（低于20%）");
        // 20% is not below twenty, so nothing is applied yet: the timeout is still unwritten (-9)
        // and Wi-Fi stays on.
        host.battery(20, 0, 3, 300);
        assertEquals(-9, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(wifi());

        // At 15% the low-power mode applies the long standby settings.
        host.battery(15, 0, 3, 300);
        assertLongStandby();

        // Choosing the initial mode ends low-power mode, so the 14% reading afterwards changes
        // neither the ringer nor Wi-Fi.
        host.click("省电模式");
        host.click("初始模式");
        host.battery(14, 0, 3, 300);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
        assertTrue(wifi());
    }

    @Test
    public void withoutDoNotDisturbAccessTheThreeModesOnlyOpenItsSettings() throws Exception {
        toSaveTab(false);
        host.click("超长待机");
        host.click("智能省电");
        host.click("低电量自动省电（低于20%）");
        host.click("极限省电模式");

        // Exactly three intents leave the app for the four taps, and the last one is the
        // do-not-disturb access settings.
        assertEquals(3, host.outside.size());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, host.outside.get(2).getAction());
        // Nothing was written: the timeout is still -9, the ringer and Wi-Fi are unchanged,
        // low-power stays off and the initial mode keeps its tick.
        assertEquals(-9, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
        assertTrue(wifi());
        assertFalse(BaseApplication.low_power);
        assertTrue(shows(R.id.iv_initial_status, R.mipmap.checked));
    }

    @Test
    public void popsApplyTheChosenValue() throws Exception {
        toSaveTab(false);
        host.click("亮度");
        host.click("自动亮度");
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        host.click("亮度");
        host.click("75%");
        // 75% of the full 255 is 191.25, stored as 191.
        assertEquals(191, setting(Settings.System.SCREEN_BRIGHTNESS));

        host.click("锁屏时间");
        host.click("2分钟");
        assertEquals(120000, setting(Settings.System.SCREEN_OFF_TIMEOUT));

        host.click("声音");
        host.click("10%");
        // The 10% choice leaves ring volume 1, which is above zero, so the voice icon shows its on
        // image.
        assertEquals(1, audio().getStreamVolume(AudioManager.STREAM_RING));
        assertTrue(shows(R.id.iv_screen_voice, R.mipmap.save_voice));
    }

    @Test
    public void togglesSwitchAndTheirIconsFollow() throws Exception {
        toSaveTab(false);
        host.click("蓝牙");
        // One tap switches Bluetooth on, and its icon follows.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(shows(R.id.iv_bluetooth, R.mipmap.save_bluetooth_open));

        host.click("震动");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio().getRingerMode());
        assertTrue(shows(R.id.iv_shock, R.mipmap.save_shock_open));

        host.click("定位");
        // Location is not switched inside the app: the tap sends the location settings intent, the
        // first intent to leave the app in this test.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.outside.get(0).getAction());
    }
}
