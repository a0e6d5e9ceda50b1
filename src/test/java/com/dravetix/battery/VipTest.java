/*
 * Covers the membership flow against the host's order server: listing products, answering a
 * payment, and recovering or polling an order until the server marks it paid or closed.
 * PayTask.setNextResultStatus sets the next payment answer; with none set, payV2 reports a
 * cancelled, unpaid payment, and tearDown resets it. Each test runs startToPrompt and then
 * openVipLoggedIn, which registers a user, since the VIP prompt leads to the login screen first.
 * CacheUtils.canUse(FeatureEnum.BATTERY_GUARD) is the check that membership was granted.
 */
package com.dravetix.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.constants.FeatureEnum;
import com.dravetix.battery.ui.LoginActivity;
import com.dravetix.battery.ui.VipActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zsw.battery.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * The prompt text the main screen shows once the trial has expired.
     */
    private static final String EXPIRED = "你的体验次数已到期，立即加入会员，享受全功能权益";

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
        // Cleared so an answer that was never used cannot carry into the next test.
        PayTask.setNextResultStatus(null);
    }

    /** A first start up to the main screen, its VIP prompt still showing. */
    private void startToPrompt() throws Exception {
        host.start();
        // Agrees to the consent, leaves the guide and accepts the agreement, as on a first start.
        host.click("tv_ok");
        host.click("btn_start");
        host.click("bt_ok");
    }

    /** The VIP prompt on the main screen sends to the login screen first, then to VipActivity. */
    private void openVipLoggedIn() {
        host.click("tv_go_vip");
        assertTrue(host.top() instanceof LoginActivity);
        host.type("et_user_name", "alice");
        host.type("et_password", "secret1");
        // Registering with these details returns to the main screen logged in.
        host.click("注册");
        assertTrue(host.top() instanceof MainActivity);
        host.click("tv_go_vip");
        assertTrue(host.top() instanceof VipActivity);
    }

    private void waitFor(String text) {
        // Settles up to 60 times and stops as soon as the text appears; the failure message lists
        // the texts on screen.
        for (int i = 0; i < 60 && !host.texts().contains(text); i++) {
            host.settle();
        }
        assertTrue(host.texts().toString(), host.texts().contains(text));
    }

    @Test
    public void alipayAnswersUnpaidAndOnlyAPaidOrderIsRecovered() throws Exception {
        startToPrompt();
        openVipLoggedIn();
        assertTrue(host.texts().containsAll(Arrays.asList("1个月会员", "12.00元", "3个月会员", "30.00元",
                "12个月会员", "98.00元", "支付宝支付")));
        // Only one payment method is offered.
        assertFalse(host.texts().contains("微信支付"));

        host.click("支付宝支付");
        // With no answer set, the payment reports cancelled, yet the server has already created
        // the order.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        String orderNo = host.server.lastOrderNo();
        assertNotNull(orderNo);

        host.click("恢复会员");
        host.click("btn_ok");
        // An empty order number is refused.
        assertEquals("单号不能为空", ShadowToast.getTextOfLatestToast());
        host.type("et_order", orderNo);
        host.click("btn_ok");
        // An order that is still unpaid grants nothing.
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(CacheUtils.canUse(FeatureEnum.BATTERY_GUARD));

        host.server.markPaid(orderNo);
        host.click("btn_ok");
        // After the server marks the order paid, the same order restores membership and closes the
        // restore dialog.
        assertEquals("恢复会员成功", ShadowToast.getTextOfLatestToast());
        assertFalse(host.texts().contains("请输入购买会员时的订单号"));
        assertTrue(CacheUtils.canUse(FeatureEnum.BATTERY_GUARD));
    }

    @Test
    public void expiredTrialBlocksUntilThePaidOrderIsPolled() throws Exception {
        // Storing BaseApplication.OPEN_APP_TIME under the open-count key makes the first start
        // already show the expired-trial prompt.
        CacheUtils.setInterValueByKey(CacheUtils.OPEN_APP_TIME, BaseApplication.OPEN_APP_TIME);
        startToPrompt();
        assertTrue(host.texts().contains(EXPIRED));
        openVipLoggedIn();

        host.click("rl_three");
        // The next payment answer is set to success after the row is chosen and just before
        // paying.
        PayTask.setNextResultStatus("9000");
        host.click("支付宝支付");
        // Waits until the server holds the new order.
        for (int i = 0; i < 60 && host.server.lastOrderNo() == null; i++) {
            host.settle();
        }
        assertTrue(host.top() instanceof VipActivity);
        // A success answer alone grants nothing, because membership waits for the server.
        assertFalse(CacheUtils.canUse(FeatureEnum.BATTERY_GUARD));
        // only this call pays; the polling screen then ends its loop
        host.server.markPaid(host.server.lastOrderNo());
        waitFor("开通成功");
        host.click("确定");

        assertTrue(host.top() instanceof MainActivity);
        assertFalse(host.texts().contains(EXPIRED));
        // expireTime is read by reflection from the first user feature, and the milliseconds left,
        // divided by one day and rounded, give the number of days.
        Object feature = CacheUtils.getLoginData().getUserFeatures().get(0);
        long left = (long) ReflectionHelpers.getField(feature, "expireTime") - System.currentTimeMillis();
        assertEquals(90, Math.round(left / (24 * 3600000.0))); // the 3-month row was bought
        assertTrue(CacheUtils.canUse(FeatureEnum.BATTERY_GUARD));
    }

    @Test
    public void emptyProductListOffersRetryAndALifelongProductGetsItsRow() throws Exception {
        startToPrompt();
        // An empty product list makes the VIP screen show its retry message.
        host.server.setProducts("[]");
        openVipLoggedIn();
        assertTrue(host.texts().contains("初始化数据失败，请重试！"));

        // A lifelong product with 0 days gets a row of its own, and no month rows appear.
        host.server.setProducts("[{\"sku\": \"battery_vip_life\", \"name\": \"终身会员\", \"price\": 68.00,"
                + " \"feature\": \"BATTERY_GUARD\", \"days\": 0}]");
        host.click("重试");
        assertTrue(host.texts().containsAll(Arrays.asList("终身会员", "68.00元", "支付宝支付")));
        assertFalse(host.texts().contains("1个月"));
    }

    @Test
    public void weChatsAnswerStartsThePollingThatAClosedOrderEnds() throws Exception {
        startToPrompt();
        openVipLoggedIn();
        host.click("支付宝支付"); // an open order; WeChat itself is not on this phone
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // extData carries the order number, so the answer points at the open order.
        resp.extData = host.server.lastOrderNo();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and the target package and class deliver the answer to the app's payment
        // entry activity.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = host.app().getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.content = "weixin://sendresp";
        answer.bundle = bundle;
        assertTrue(MMessageActV2.send(host.app(), answer));
        host.settle();
        // The VIP screen is back on top after the answer and polls the order.
        assertTrue(host.top() instanceof VipActivity);

        // Closing the order on the server ends the polling with the closed-trade message.
        host.server.close(resp.extData);
        waitFor("交易已关闭");
    }
}
