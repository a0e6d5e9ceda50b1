/*
 * Receives the payment result from the payment SDK and finishes right away. The SDK's handleIntent
 * calls back onResp, which turns the response code into a message and posts a PayEvent on
 * EventBus.
 */
package com.zsw.battery.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravetix.battery.base.Constant;
import com.dravetix.battery.event.PayEvent;
import com.dravetix.battery.net.net.CacheUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen with the pay result; it posts PayEvent with the order number that
 * PayDao put in extData, and closes. No layout.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the cached login config, with an empty string when it is missing.
        api = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, ""));
        // handleIntent returns false when the intent is not an SDK callback, and the screen then
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest callback instead of the one that first
        // started the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses post an event; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败";
            // Only ERR_OK counts as success; a user cancel and every other code get two different
            // failure messages. The order number is the extData carried back in PayResp.
            EventBus.getDefault().post(new PayEvent().setSucceed(resp.errCode == BaseResp.ErrCode.ERR_OK)
                    .setMsg(msg).setOrderNo(((PayResp) resp).extData));
        }
        finish();
    }
}
