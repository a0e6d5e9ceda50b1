/*
 * Exercises the fourth tab's tools (memory clean, battery cooling and the power-use test), with
 * usage data faked through Robolectric's package-manager and usage-stats shadows. used installs a
 * labelled package and adds one daily usage record that covers the last hour, and the app picks
 * and ranks apps from these records. ToolFragment's static is_clear and is_cooling flags record a
 * finished clean or cooling, after which the same row opens the success screen directly. tearDown
 * clears both flags and unpauses the choreographer, so no test leaks that state.
 */
package com.dravetix.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dravetix.battery.fragment.ToolFragment;
import com.dravetix.battery.ui.CleanSuccessActivity;
import com.dravetix.battery.ui.ClearMemoryActivity;
import com.dravetix.battery.ui.ConsumeTestActivity;
import com.dravetix.battery.ui.CoolingActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        host.stop();
        ToolFragment.is_clear = false;
        ToolFragment.is_cooling = false;
        ShadowChoreographer.setPaused(false);
    }

    /** Minutes of use in the last hour for a package, installed under the label (null: not installed). */
    private void used(String packageName, String label, int minutes) {
        // A null label installs nothing, which is used for this app itself and for a package no
        // longer on the phone.
        if (label != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        long now = System.currentTimeMillis();
        // The record covers the last hour, and its foreground time is the given minutes in
        // milliseconds, computed as a long.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 3600000).setLastTimeStamp(now)
                        .setTotalTimeInForeground(minutes * 60000L).build());
    }

    @Test
    public void cleanListsRunningAppsAnimatesToSuccessAndAfterwardsTheRowGoesStraightThere() throws Exception {
        // Two used apps, so the clean list can hold one or both of them.
        used("com.tencent.mm", "微信", 120);
        used("com.taobao.taobao", "淘宝", 40);
        host.startToMain();
        host.click("rb4");
        host.click("ll_clear_memory");

        assertTrue(host.top() instanceof ClearMemoryActivity);
        // a random count of the most used apps, from one to all
        List<String> texts = host.texts();
        assertTrue(texts.contains("微信"));
        // The count text must match the rows shown: 2 when both apps are listed, otherwise 1.
        assertEquals(texts.contains("淘宝") ? "正在运行（2个)" : "正在运行（1个)",
                ((TextView) host.find("tv_alive_count")).getText().toString());

        // the window is resized while the clean runs (a keyboard, split screen): one clean, one success screen
        host.find("btn_ok").performClick();
        // Lets the clean animation start before the view is resized.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View savingView = host.top().findViewById(R.id.savingView);
        // Halving the height lays the saving view out again in the middle of the run.
        savingView.layout(0, 0, savingView.getWidth(), savingView.getHeight() / 2);
        host.settle();
        assertTrue(host.top() instanceof CleanSuccessActivity);
        // is_clear is set once the clean finishes, so the row afterwards goes straight to the
        // success screen.
        assertTrue(ToolFragment.is_clear);
        host.back();
        host.click("ll_clear_memory");
        assertTrue(host.top() instanceof CleanSuccessActivity);
    }

    @Test
    public void refusedUsageAccessShowsThePermissionPanel() throws Exception {
        // Usage access is refused through AppOps, so the app cannot read usage stats.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        host.startToMain();
        host.click("rb4");
        host.click("ll_clear_memory");
        host.click("取消");

        // After the prompt is cancelled, the permission panel shows and the clean button's text is
        // absent.
        assertTrue(host.find("ll_permission").isShown());
        assertFalse(host.texts().contains("一键清理"));
        host.click("btn_goto_permission");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, host.outside.get(0).getAction());

        host.back();
        // The power-test screen checks the same access and shows the same panel.
        host.click("ll_power_test");
        assertTrue(host.top() instanceof ConsumeTestActivity);
        host.click("取消");
        assertTrue(host.find("ll_permission").isShown());
    }

    @Test
    public void coolingShowsTheTemperatureThenSuccessAndAfterwardsTheRowGoesStraightThere() throws Exception {
        host.startToMain();
        // The last argument 413 is shown as 41.3°C, so the reading is in tenths of a degree.
        host.battery(64, 0, 3, 413);
        host.click("rb4");
        // frames follow the test's clock, so the two-second step is seen running
        ShadowChoreographer.setPaused(true);
        host.click("ll_battery_cooling");

        assertTrue(host.top() instanceof CoolingActivity);
        assertTrue(host.texts().contains("41.3°C"));
        // is_cooling is still false while the two-second step runs, because paused frames only
        // advance when settle runs them.
        assertFalse(ToolFragment.is_cooling);
        host.settle();
        assertTrue(host.top() instanceof CleanSuccessActivity);
        // Once the step ends, the success screen is shown and is_cooling is set, so the row then
        // skips the cooling screen.
        assertTrue(ToolFragment.is_cooling);

        host.back();
        host.click("ll_battery_cooling");
        assertTrue(host.top() instanceof CleanSuccessActivity);
    }

    @Test
    public void consumptionListsInstalledAppsOtherThanThisOneWithTheirShareOfUse() throws Exception {
        // Two records for one package add up: 90 + 30 = 120 minutes.
        used("com.tencent.mm", "微信", 90);
        used("com.tencent.mm", "微信", 30);
        used("com.taobao.taobao", "淘宝", 40);
        used("com.ss.android.ugc.aweme", "抖音", 20);
        // This app and an uninstalled package have the most use but must not be listed.
        used(app.getPackageName(), null, 300);
        used("com.removed.app", null, 200);
        host.startToMain();
        host.click("ll_cost_test");

        assertTrue(host.top() instanceof ConsumeTestActivity);
        List<String> texts = host.texts();
        // The rows after the heading are sorted by use, each with its share of the 180 listed
        // minutes: 120/180 = 66.7%, 40/180 = 22.2%, 20/180 = 11.1%.
        assertEquals(Arrays.asList("微信", "66.7%", "淘宝", "22.2%", "抖音", "11.1%"),
                texts.subList(texts.indexOf("最近使用的应用及使用占比") + 1, texts.size()));
    }
}
