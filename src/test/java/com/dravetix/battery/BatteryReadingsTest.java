/*
 * Drives the app through an AppHost: each test starts the main screen, sends battery broadcasts of
 * level, plug and status, taps views by their id names, then checks the visible texts, the
 * activity on top, the visible fragment and the CalendarDayDao rows LitePal saved. The charge
 * estimate is read back through CacheUtils. BatteryInfo keeps its readings in static fields that
 * outlive a test, so they are zeroed and the host stopped around every test.
 */
package com.dravetix.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dravetix.battery.base.BatteryInfo;
import com.dravetix.battery.bean.CalendarDayDao;
import com.dravetix.battery.fragment.ChargeFragment;
import com.dravetix.battery.fragment.SaveElectricityFragment;
import com.dravetix.battery.fragment.StateFragment;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.ui.BatteryTestActivity;
import com.dravetix.battery.ui.ChargeHistoryActivity;
import com.dravetix.battery.ui.ConsumeTestActivity;
import com.dravetix.battery.ui.HealthActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home and charge tabs, battery test and health screens from the start, driven by battery
 * broadcasts. The power profile gives a 4000 mAh battery (ShadowPowerProfile). Each state is sent
 * once, so the screens must read the level and plug of that broadcast. The tabs' clock is
 * Robolectric's, so a charge can take minutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dravetix.battery.fragment")
public class BatteryReadingsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs both before and after each test, so no test sees readings that an earlier test in the
     * same run left in the static fields.
     */
    @Before
    @After
    public void resetBatteryInfo() {
        host.stop();
        // A chained assignment, so all four int fields become 0.
        BatteryInfo.status = BatteryInfo.health = BatteryInfo.plugged = BatteryInfo.levelPercent = 0;
        BatteryInfo.temperature = 0;
        BatteryInfo.voltage = BatteryInfo.technology = BatteryInfo.current = null;
        BatteryInfo.battery_estimate_volume = BatteryInfo.available_time = null;
    }

    /**
     * Temperature is always 312 tenths of a degree, which the screens show as "31.2°C"; plugged 1
     * is AC and status 2 and 3 are Android's charging and discharging codes.
     */
    private void battery(int level, int plugged, int status) {
        host.battery(level, plugged, status, 312);
    }

    /**
     * True only when every given text is among the visible ones; order and any other texts on
     * screen do not matter.
     */
    private boolean shows(String... texts) {
        return host.texts().containsAll(Arrays.asList(texts));
    }

    @Test
    public void homeRowsOpenScreensShowingTheReadings() throws Exception {
        host.startToMain();
        // 50%, unplugged, discharging.
        battery(50, 0, 3);
        // loss from the 95% first guess, already on the first call
        assertTrue(host.texts().toString(), shows("50%", "使用中", "当前电量可用11小时24分钟", "31.2°C", "良好", "5%"));

        host.click("ll_battery_info");
        assertTrue(host.top() instanceof BatteryTestActivity);
        assertTrue(shows("电池信息", "良好", "3.85v", "Li-ion", "4000mAh"));
        // Switches the available-time panel to times per use, such as standby and browsing.
        host.click("tv_available_time");
        assertTrue(shows("待机", "11小时24分钟", "上网", "6小时 40分钟"));
        host.back();

        host.click("ll_battery_health");
        assertTrue(host.top() instanceof HealthActivity);
        // 3800 mAh is 95% of 4000, which is the same 5% loss the home tab shows.
        assertTrue(shows("良好", "31.2°C", "3.85v", "Li-ion", "4000mAh", "3800mAh", "5%"));
        host.back();

        host.click("ll_cost_test");
        assertTrue(host.top() instanceof ConsumeTestActivity);
        host.back();
        host.click("ll_charge_history");
        assertTrue(host.top() instanceof ChargeHistoryActivity);
        host.back();
        host.click("ll_save_model");
        // The save-mode row swaps the tab's fragment instead of opening an activity, so the check
        // is on the visible fragment.
        assertTrue(shown() instanceof SaveElectricityFragment);
    }

    @Test
    public void chargeTabSavesTheSessionAndEstimatesAfterFivePercent() throws Exception {
        host.startToMain();
        battery(50, 0, 3);
        host.click("rb2");
        assertTrue(shows("使用中 ：当前未充电", "3.85V/-350.0mA", "4000mAh", "3800mAh"));

        // Plugging in on AC opens a charge session row, and the tab shows the time to full.
        battery(50, 1, 2);
        // 4000 mAh at 1500 mA from 50%: 80 minutes; microamperes shown as mA
        assertTrue(host.texts().toString(), shows("1小时20分钟", "3.85v", "1200.0mA", "交流充电"));
        // While still plugged, the session's row has its begin power and no end time.
        List<CalendarDayDao> rows = LitePal.findAll(CalendarDayDao.class);
        assertEquals(1, rows.size());
        assertEquals("50%", rows.get(0).getBeginPower());
        assertNull(rows.get(0).getEndTime());

        // 5% in 18 minutes: 0.3 h × 4000 = 1200 mAh, stored as a plain number
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(18));
        // Sent after 18 minutes of the main looper's clock have passed, so the 5% step has a known
        // duration.
        battery(55, 1, 2);
        String estimate = CacheUtils.getValueByKey(CacheUtils.BATTERY_ESTIMATE_VOLUME);
        // Accepts 1200 to 1249, so a little extra elapsed time beyond the 18 minutes does not fail
        // the check.
        assertTrue(estimate, estimate.matches("12[0-4]\\d"));
        assertTrue(shows(estimate + "mAh"));

        // Unplugging closes the same row instead of adding one, setting its end power and an
        // "H:MM" end time.
        battery(55, 0, 3);
        rows = LitePal.findAll(CalendarDayDao.class);
        assertEquals(1, rows.size());
        assertEquals("55%", rows.get(0).getEndPower());
        assertTrue(rows.get(0).getEndTime().matches("\\d+:\\d+"));

        // back home: the one StateFragment shows the loss of the new estimate
        host.click("rb1");
        assertTrue(shown() instanceof StateFragment);
        // Counts StateFragments so that returning to the home tab is known not to add a second
        // one.
        int stateFragments = 0;
        for (Fragment f : ((AppCompatActivity) host.top()).getSupportFragmentManager().getFragments()) {
            stateFragments += f instanceof StateFragment ? 1 : 0;
        }
        assertEquals(1, stateFragments);
        // Worked example: an estimate of 1200 gives (4000 - 1200) * 100 / 4000 = 70%; the integer
        // division truncates.
        assertTrue(shows((4000 - Integer.parseInt(estimate)) * 100 / 4000 + "%"));
        host.click("ll_battery_info");
        assertTrue(shows(estimate + "mAh"));
    }

    @Test
    public void startedWhileChargingTheBatteryTestShowsChargingAndTheBarFollowsTheLevel() throws Exception {
        // Sent before the app starts, so the screens must pick up a broadcast that arrived before
        // they existed.
        host.battery(50, 1, 2, 312);
        host.startToMain();
        // 1 h 20 min is the same 80-minute charge from 50% as in the charge-tab test.
        assertTrue(shows("50%", "1小时20分钟"));
        host.click("ll_battery_info");
        host.click("tv_available_time");
        assertTrue(shows("待机", "充电中"));
        host.back();

        host.click("rb2");
        battery(40, 0, 3);
        ViewGroup segments = (ViewGroup) host.find("ll_content");
        int charged = 0;
        // Each child's background must be a ColorDrawable, or the cast throws; colours are
        // compared as ints.
        for (int i = 0; i < segments.getChildCount(); i++) {
            charged += ((ColorDrawable) segments.getChildAt(i).getBackground()).getColor()
                    == host.app().getResources().getColor(R.color.charge_color) ? 1 : 0;
        }
        assertEquals(8, charged);

        // plugged in again: the tabs caption the time to full, and their animations end with the screen
        battery(40, 1, 2);
        // 1 h 36 min: 60% of 4000 mAh is 2400 mAh, and 2400 / 1500 mA is 1.6 h.
        assertTrue(host.texts().toString(), shows("充电中 ：正在使用交流充电", "预计充满", "1小时36分钟"));
        host.click("rb1");
        assertTrue(host.texts().toString(), shows("预计充满", "1小时36分钟"));
        List<Timer> timers = new ArrayList<>();
        for (Fragment f : ((AppCompatActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof StateFragment || f instanceof ChargeFragment) {
                // The tabs keep their Timer in a private field, so it is read by reflection.
                timers.add(ReflectionHelpers.getField(f, "timer"));
            }
        }
        // The timers are collected first, because the screens are gone after stop.
        host.stop();
        // One timer from the StateFragment and one from the ChargeFragment.
        assertEquals(2, timers.size());
        for (Timer timer : timers) {
            try {
                // java.util.Timer throws IllegalStateException when asked to schedule after
                // cancel, so a schedule that succeeds means the timer was left running.
                timer.schedule(new TimerTask() {
                    public void run() {
                    }
                }, 0);
                fail("the timer still runs");
            } catch (IllegalStateException cancelled) {
            }
        }
    }

    @Test
    public void aChargeIsSavedWithoutOpeningTheChargeTabAndStaysOneSessionPastMidnight() throws Exception {
        host.startToMain();
        // plugged in at 23:30 yesterday, still charging after midnight
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        CalendarDayDao evening = new CalendarDayDao();
        // The same unpadded "year-month-day" key the app stores, for yesterday's date.
        evening.setDay(yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-" + yesterday.get(Calendar.DATE));
        evening.setBeginTime("23:30");
        evening.setBeginPower("40%");
        // Saved without an end time, so it stands for a session still open.
        evening.save();
        // The charge tab is never opened, so the session must be tracked from the home screen
        // alone.
        battery(60, 1, 2);
        battery(60, 0, 3);

        List<CalendarDayDao> rows = LitePal.findAll(CalendarDayDao.class);
        // One row means the unplug closed yesterday's open row instead of starting a new row dated
        // today.
        assertEquals(1, rows.size());
        assertEquals("60%", rows.get(0).getEndPower());
    }

    /**
     * Returns the first visible fragment of the top activity, or null when none is visible.
     */
    private Fragment shown() {
        for (Fragment f : ((AppCompatActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
