/*
 * On each broadcast it receives, creates an IWXAPI handle for the app id stored in the cached
 * login config and registers that id, using an empty id when the config lacks the key.
 */
package com.dravetix.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dravetix.battery.base.Constant;
import com.dravetix.battery.net.net.CacheUtils;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, ""));
		wxapi.registerApp(CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, ""));
	}
}
