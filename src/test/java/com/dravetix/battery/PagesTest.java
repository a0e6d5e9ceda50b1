/*
 * Tests the pages reached from the main screen's side menu: the feedback form's checks and length
 * limit, the help page, the agreement and privacy pages shown in a WebView, and the about page.
 * openFromMenu writes the consent and first-use flags first, so the app starts as if it had been
 * used before and goes straight to the main screen. The agreement check is a static helper that
 * takes any host.
 */
package com.dravetix.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.ui.SuggestActivity;
import com.dravetix.battery.ui.UserAgreementActivity;

import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** A later start (consent and agreement given before), then the side menu's row. */
    private void openFromMenu(String row) throws Exception {
        // commit writes synchronously, so both flags are stored before start reads them.
        host.app().getSharedPreferences("common_shared", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        CacheUtils.getPublicPreferences().edit().putBoolean("isFirstUser", false).commit();
        host.start();
        host.click("iv_dismiss");
        host.click("iv_more");
        host.click(row);
    }

    /** The agreement page on top: its title, no agree buttons, the address it loaded. */
    static String agreementPage(AppHost host, String title) {
        assertTrue(host.top() instanceof UserAgreementActivity);
        assertTrue(host.texts().contains(title));
        assertFalse(host.texts().contains("同意"));
        // Returns the URL so each caller can compare the asset or remote address it expects.
        return shadowOf((WebView) host.find("webView")).getLastLoadedUrl();
    }

    @Test
    public void feedbackRefusesBadPhoneOrEmptyTextStopsAt200AndAccepts() throws Exception {
        openFromMenu("ll_feed_back");
        assertTrue(host.top() instanceof SuggestActivity);
        host.type("et_suggest", "很好用");
        // Empty, a number starting with 2, and a ten-digit number each get the phone toast.
        for (String phone : Arrays.asList("", "23800138000", "1380013800")) {
            host.type("et_phone", phone);
            host.click("提交");
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        host.type("et_phone", "13800138000");
        // A valid phone with only blank text is refused, and the form stays open.
        host.type("et_suggest", "  ");
        host.click("提交");
        assertEquals("请输入您的反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof SuggestActivity);

        // A string of 250 identical characters, made by replacing the NULs of a new char array;
        // the field keeps only 200 of them.
        host.type("et_suggest", new String(new char[250]).replace('\0', '电'));
        assertEquals(200, ((TextView) host.find("et_suggest")).length());
        assertTrue(host.texts().contains("200/200"));
        host.click("提交");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit closes the form and returns to MainActivity.
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void sideMenuOpensHelpAgreementPrivacyAndAbout() throws Exception {
        openFromMenu("ll_use_help");
        assertTrue(host.texts().containsAll(Arrays.asList("使用帮助", "状态", "充电", "省电", "工具")));
        host.back();

        host.click("ll_user_agreement");
        assertEquals("file:///android_asset/user_agreement.html", agreementPage(host, "用户协议"));
        // The page reaches the bridge under the name DuanZiObject; the cast fails if another type
        // is registered.
        UserAgreementActivity.JsInterface bridge = (UserAgreementActivity.JsInterface)
                shadowOf((WebView) host.find("webView")).getJavascriptInterface("DuanZiObject");
        assertEquals("电池管家", bridge.getAppName());
        assertEquals("示例科技有限公司", bridge.getCompanyName());
        assertEquals("800012345", bridge.getKeFuQQ());
        // the pages fill themselves in through the bridge's own methods
        for (String page : Arrays.asList("user_agreement.html", "policy_and_agreement.html")) {
            // The \A delimiter makes Scanner return the whole asset as one token.
            String html = new Scanner(host.app().getAssets().open(page), "UTF-8").useDelimiter("\\A").next();
            Matcher call = Pattern.compile("DuanZiObject\\.(\\w+)\\(").matcher(html);
            int calls = 0;
            for (; call.find(); calls++) {
                // getMethod with no arguments throws if no such public no-argument method exists,
                // and the annotation must be present, or the page cannot call the method.
                assertTrue(UserAgreementActivity.JsInterface.class.getMethod(call.group(1)).isAnnotationPresent(JavascriptInterface.class));
            }
            // Each page must call the bridge exactly three times.
            assertEquals(3, calls);
        }
        host.back();

        host.click("ll_privacy_policy");
        // The privacy page loads remotely and carries the same app name, company and contact
        // number that the bridge returns, as query parameters.
        assertEquals("http://privacy.policyhost.example/chongdiandashi.html?n=电池管家&gs=示例科技有限公司&qq=800012345",
                agreementPage(host, "隐私政策"));
        host.back();

        host.click("ll_about_us");
        assertTrue(host.texts().containsAll(Arrays.asList("关于", "电池管家", "V1.0", "QQ：800012345")));
    }
}
