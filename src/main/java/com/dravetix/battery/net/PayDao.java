package com.dravetix.battery.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dravetix.battery.base.Constant;
import com.dravetix.battery.event.PayEvent;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.common.vo.ConfirmOrderVO;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands a confirmed order to the Alipay or WeChat client. Alipay answers here and posts PayEvent;
 * WeChat answers in WXPayEntryActivity.
 */
public class PayDao {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final PayDao instance = new PayDao();

    /**
     * Holds the activity from the last setActivity call. Set it before either pay method, since
     * both hand it to the pay SDK.
     */
    private Activity activity;

    public static PayDao getInstance() {
        return instance;
    }

    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Blocks until the Alipay client answers, so it runs on a network thread (PayManager.pay).
     */
    public void goAlipay(ConfirmOrderVO order) {
        Map<String, String> result = new PayTask(activity).payV2(order.getOrderString(), true);
        String resultStatus = result.get("resultStatus");
        // Only 9000 and 6001 get their own text. Any other status, including a missing one, reads
        // as a failure.
        String msg = "9000".equals(resultStatus) ? "支付成功" : "6001".equals(resultStatus) ? "支付已取消" : "支付失败";
        // succeed is true only for 9000, so a cancel also posts false. The order number is posted
        // either way.
        EventBus.getDefault().post(new PayEvent().setSucceed("9000".equals(resultStatus)).setMsg(msg).setOrderNo(order.getOrderNo()));
    }

    /**
     * The order number travels in extData and comes back in WeChat's PayResp.
     */
    public void goWeiXinPay(ConfirmOrderVO order) {
        // Read from the cached login configs, with an empty string when the key is absent.
        String appId = CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, "");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // The same appId goes to createWXAPI, registerApp and the request.
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.packageValue = order.getPackageValue();
        req.sign = order.getSign();
        req.extData = order.getOrderNo();
        // Returns without a result and posts nothing here. The reply reaches WXPayEntryActivity
        // later.
        api.sendReq(req);
    }
}
