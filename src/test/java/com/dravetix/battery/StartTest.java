/*
 * Runs the first-start flow from end to end: the consent dialog on the splash screen, the
 * permission panel, the guide, the agreement page and the main screen, checking what each step
 * stores. UMConfigure.isInit is static and is cleared before and after each test, so its value
 * shows only whether this test's consent step set it. agreed reads the isAgree flag from the
 * common_shared preferences. The tests use it with isInit to show that exiting leaves both unset.
 * tapLink acts on the consent text's clickable spans in the way a tap on a link would.
 */
package com.dravetix.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravetix.battery.fragment.StateFragment;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.ui.GuideActivity;
import com.dravetix.battery.ui.SplashActivity;
import com.dravetix.battery.ui.UserAgreementActivity;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppHost host = new AppHost();

    @Before
    public void freshProcess() {
        // Cleared before the test as well, so a value left by another test class cannot break the
        // first assertFalse.
        UMConfigure.isInit = false;
    }

    @After
    public void tearDown() {
        host.stop();
        UMConfigure.isInit = false;
    }

    private boolean agreed() {
        return host.app().getSharedPreferences("common_shared", Context.MODE_PRIVATE).getBoolean("isAgree", false);
    }

    @Test
    public void firstStartGoesFromConsentThroughGuideAndAgreementToFourTabsThenSecondStartToMain() throws Exception {
        // A first start shows the splash screen with its consent text, and UMConfigure is not
        // initialised yet.
        assertTrue(host.start() instanceof SplashActivity);
        assertTrue(host.texts().contains("用户协议和隐私政策"));
        assertFalse(UMConfigure.isInit);

        // Agreeing stores isAgree and initialises UMConfigure at once.
        host.click("tv_ok");
        assertTrue(agreed());
        assertTrue(UMConfigure.isInit);
        // no splash ad: the splash goes on at once
        assertTrue(host.top() instanceof GuideActivity);
        host.click("btn_start");
        assertTrue(host.top() instanceof UserAgreementActivity);
        // The agreement page loads its HTML from the app's assets folder.
        assertEquals("file:///android_asset/policy_and_agreement.html",
                shadowOf((WebView) host.find("webView")).getLastLoadedUrl());
        assertTrue(host.texts().contains("用户协议及隐私政策"));
        host.click("bt_ok");

        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("状态", "充电", "省电", "工具")));
        assertFalse(host.texts().contains("还未添加微信支付 WXPayEntryActivity"));
        // Scans every fragment and keeps the last one that is both in the fl container and
        // visible; it stays null if none is.
        Fragment shown = null;
        for (Fragment f : ((AppCompatActivity) host.top()).getSupportFragmentManager().getFragments()) {
            shown = f.getId() == R.id.fl && f.isVisible() ? f : shown;
        }
        assertTrue(shown instanceof StateFragment);
        // isFirstUser is false after the first run has reached the main screen.
        assertFalse(CacheUtils.getPublicPreferences().getBoolean("isFirstUser", true));

        // a second start goes straight to the main screen
        host.stop();
        assertTrue(host.start() instanceof MainActivity);
    }

    /** Taps the consent text's link that covers this title. */
    private void tapLink(String title) {
        // tv_content must hold Spanned text, or the cast fails.
        TextView content = (TextView) host.find("tv_content");
        Spanned text = (Spanned) content.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The span's covered characters must equal the title exactly, brackets included, and
            // every matching link is clicked.
            if (title.contentEquals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))) {
                link.onClick(content);
            }
        }
        // Lets whatever the link started come up before the caller looks at the screen.
        host.settle();
    }

    @Test
    public void consentLinksOpenAgreementAndPolicyBackLeavesThePermissionPanelExitClosesTheApp() throws Exception {
        host.start();
        tapLink("《用户协议》");
        // The value returned for the agreement ends in its HTML file name, while the policy one
        // starts with the policy host's address.
        assertTrue(PagesTest.agreementPage(host, "用户协议").endsWith("/user_agreement.html"));
        host.back();
        tapLink("《隐私政策》");
        assertTrue(PagesTest.agreementPage(host, "隐私政策").startsWith("http://privacy.policyhost.example/"));
        host.back();

        // the back key closes the consent and leaves the permission panel, which the splash keeps
        host.back();
        assertEquals(Arrays.asList("为了正常使用，应用需要读取手机状态的权限。", "同意并继续", "退出"), host.texts());
        // A second back closes neither the panel nor the splash screen.
        host.back();
        assertTrue(host.top() instanceof SplashActivity);

        // Exit closes the app without storing consent or initialising UMConfigure.
        host.click("退出");

        assertNull(host.top());
        assertFalse(agreed());
        assertFalse(UMConfigure.isInit);
    }

    @Test
    public void permissionPanelAgreesThenDenyOpensTheAppSettingsAndAllowGoesOnToTheGuide() throws Exception {
        host.start();
        // Back closes the consent dialog, so the permission panel's agree button is the one
        // tapped.
        host.back();
        host.click("同意并继续");
        assertTrue(agreed());

        // Refused permissions show a toast and open this app's details settings, and the splash
        // screen stays on top so the user can try again.
        host.permissions(false);
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
        assertTrue(host.top() instanceof SplashActivity);

        host.click("同意并继续");
        // Granting on the second try moves on to the guide.
        host.permissions(true);
        assertTrue(host.top() instanceof GuideActivity);
    }
}
