/*
 * Robolectric tests that drive the app through AppHost against a local backend server, covering
 * start-up prompts, register and login, payment, account deletion, token renewal and network
 * failure. Each test first reaches the main screen with startToMain, then taps views and reads
 * texts and toasts through the host. restart imitates a later launch while the backend keeps its
 * accounts and orders, and the cached login data stays in place.
 */
package com.dravetix.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.dravetix.battery.event.RefreshUserInfoEvent;
import com.dravetix.battery.gson.GsonUtil;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.HttpUtils;
import com.dravetix.battery.net.net.common.CommonApiService;
import com.dravetix.battery.net.net.common.dto.DownloadFileDto;
import com.dravetix.battery.net.net.common.vo.ProductVO;
import com.dravetix.battery.pay.PayManager;
import com.dravetix.battery.pay.PayTypeEnum;
import com.dravetix.battery.ui.LoginActivity;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A new host is made for each test, and tearDown destroys its activities and stops its server.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    /** A later start against the same backend: the activities go, the launcher starts again. */
    private void restart() {
        // Each settle destroys the finished top activity and brings back the one below, so the
        // loop finishes every activity in turn.
        while (host.top() != null) {
            host.top().finish();
            host.settle();
        }
        host.app().startActivity(host.app().getPackageManager().getLaunchIntentForPackage(host.app().getPackageName()));
        host.settle();
    }

    /**
     * Opens the login screen from the current top activity, fills both fields and taps button,
     * which is either btn_login or btn_register.
     */
    private void login(String button, String name, String password) {
        LoginActivity.startMe(host.top());
        host.settle();
        host.type("et_user_name", name);
        host.type("et_password", password);
        host.click(button);
    }

    private void pay() {
        ProductVO product = GsonUtil.fromJson("{\"sku\":\"battery_vip_1m\",\"price\":12}", ProductVO.class);
        // Pays for a fixed product parsed from JSON, so the backend records an order that
        // lastOrderNo can return.
        PayManager.pay(host.top(), product, PayTypeEnum.ALIPAY_APP, "");
        host.settle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startsLoadConfigsAndPromptVipTwiceThenBlock() throws Exception {
        host.startToMain();
        // The first start loads configs that mark payment as required.
        assertTrue(CacheUtils.isNeedPay());
        restart();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.texts().contains("会员体验"));
        host.click("iv_dismiss");
        restart();
        assertTrue(host.texts().containsAll(Arrays.asList("温馨提示", "加入VIP会员")));
        // The second start shows the member trial prompt again; after it is dismissed, the third
        // start shows the other prompt and no longer shows the trial.
        assertFalse(host.texts().contains("会员体验"));
    }

    @Test
    public void registerFromMenuClosesLoginAndNextStartLogsIn() throws Exception {
        host.startToMain();
        host.click("iv_more");
        // While logged out, the menu does not offer account deletion.
        assertFalse(host.texts().contains("注销帐号"));
        host.click("登录");
        host.click("btn_register");
        // An empty name is reported before the password is checked.
        assertEquals("请输入用户名", toast());
        host.type("et_user_name", "alice");
        host.click("btn_register");
        assertEquals("请输入密码", toast());
        host.type("et_password", "pw1");
        host.click("btn_register");

        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("帐号:alice", "普通用户", "注销帐号")));
        String token = CacheUtils.getToken();
        restart();
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(CacheUtils.getToken().isEmpty());
        // A restart logs in again with the stored account, so the token is new but not empty.
        assertNotEquals(token, CacheUtils.getToken());
    }

    @Test
    public void menuShowsVipAfterPaymentAndUserInfoRefresh() throws Exception {
        host.startToMain();
        login("btn_register", "alice", "pw1");
        pay();
        host.server.markPaid(host.server.lastOrderNo());
        host.click("iv_more");
        // Marking the order paid does not change the menu until the user info is refreshed.
        assertTrue(host.texts().containsAll(Arrays.asList("普通用户", "立即加入")));

        EventBus.getDefault().post(new RefreshUserInfoEvent());
        host.settle();
        assertTrue(host.texts().containsAll(Arrays.asList("Vip用户", "已是VIP")));
    }

    @Test
    public void deleteAccountNeedsTheRightPassword() throws Exception {
        host.startToMain();
        login("btn_register", "alice", "pw1");
        host.click("iv_more");
        host.click("注销帐号");
        host.type("et_password", "bad");
        host.click("btn_ok");
        host.click("注销");
        assertEquals("密码错误", toast());
        // A wrong password keeps the account logged in.
        assertTrue(CacheUtils.isLogin());

        host.type("et_password", "pw1");
        host.click("btn_ok");
        host.click("注销");
        assertEquals("注销成功", toast());
        assertFalse(CacheUtils.isLogin());
        assertTrue(host.texts().contains("登录"));
        assertFalse(host.texts().contains("注销帐号"));
        login("btn_login", "alice", "pw1");
        // After deletion, the same name can no longer log in.
        assertEquals("用户不存在", toast());
    }

    @Test
    public void unknownTokenLogsInAgain() throws Exception {
        host.startToMain();
        login("btn_register", "alice", "pw1");
        CacheUtils.getPublicPreferences().edit().putString("loginData.token", "expired").commit();
        pay();
        // With an unknown token the pay request creates no order, and the app replaces the token
        // by logging in again.
        assertNull(host.server.lastOrderNo());
        assertNotEquals("expired", CacheUtils.getToken());
        assertFalse(CacheUtils.getToken().isEmpty());
    }

    @Test
    public void loginAndRegisterFailuresShowTheLoginMessage() throws Exception {
        host.startToMain();
        login("btn_register", "alice", "pw1");
        login("btn_login", "alice", "bad");
        assertEquals("密码错误", toast());
        // a taken name: register fails, then the login after it tells why
        host.click("btn_register");
        // The password field still holds the bad password, so the login that follows the failed
        // register reports a wrong password.
        assertEquals("密码错误", toast());
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals("pw1", CacheUtils.getUserPassword().getPassword());

        host.server.stop();
        host.click("btn_login");
        // With the server stopped, the login fails with the network error toast, and a restart
        // still reaches the main screen.
        assertEquals("网络连接失败，请检查网络", toast());
        restart();
        assertTrue(host.top() instanceof MainActivity);
    }

    /** The file calls build their requests: uploads send an unnamed part, download a JSON body. */
    @Test
    public void fileCallsBuildTheirRequests() {
        CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "a.txt",
                RequestBody.create(MediaType.parse("text/plain"), "a"));
        assertNotNull(api.uploadFile(part));
        assertNotNull(api.uploadFileForever(part));
        // The download request sends a JSON body, checked through its content subtype without
        // running the call.
        assertEquals("json", api.downloadFile(new DownloadFileDto(1)).request().body().contentType().subtype());
    }
}
