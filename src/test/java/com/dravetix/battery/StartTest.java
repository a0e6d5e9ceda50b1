package com.dravetix.battery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dravetix.battery.fragment.StateFragment;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.ui.GuideActivity;
import com.dravetix.battery.ui.SplashActivity;
import com.dravetix.battery.ui.UserAgreementActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstStartGoesFromConsentThroughGuideAndAgreementToFourTabs() throws Exception {
        assertTrue(host.start() instanceof SplashActivity);
        assertTrue(host.texts().contains("用户协议和隐私政策"));

        host.click("tv_ok");
        assertTrue(host.top() instanceof GuideActivity);
        host.click("btn_start");
        assertTrue(host.top() instanceof UserAgreementActivity);
        host.click("bt_ok");

        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("状态", "充电", "省电", "工具")));
        Fragment shown = ((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.fl);
        assertTrue(shown instanceof StateFragment);
        assertFalse(CacheUtils.getPublicPreferences().getBoolean("isFirstUser", true));
    }
}
