/*
 * Static entry points for buying a feature: fetching the product list, logging in automatically,
 * and placing an order that hands off to the chosen payment app. Each network step runs on
 * AppExecutors' network executor, and results go back through the default EventBus rather than as
 * return values, so callers must subscribe to the posted types. autoLogin delegates to
 * WelecomeInterface, which does the same background-call-then-event pattern.
 */
package com.dravetix.battery.pay;

import android.app.Activity;

import com.dravetix.battery.event.PayEvent;
import com.dravetix.battery.event.TokenEvent;
import com.dravetix.battery.net.PayDao;
import com.dravetix.battery.net.net.AppExecutors;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.DataResponse;
import com.dravetix.battery.net.net.HttpUtils;
import com.dravetix.battery.net.net.common.CommonApiService;
import com.dravetix.battery.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.battery.net.net.common.dto.ProductListDto;
import com.dravetix.battery.net.net.common.vo.ConfirmOrderVO;
import com.dravetix.battery.net.net.common.vo.ProductVO;
import com.dravetix.battery.net.net.constants.FeatureEnum;
import com.dravetix.battery.utils.PublicUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayManager {

    /**
     * Posts a List<ProductVO> on the bus; a null data field in the reply is replaced by an empty
     * list, so subscribers never get null.
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> result = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .productList(new ProductListDto(FeatureEnum.BATTERY_GUARD));
            List<ProductVO> list = result.getData();
            if (list == null) {
                list = new ArrayList<>();
            }
            EventBus.getDefault().post(list);
        });
    }

    /**
     * 自动登陆
     */
    public static void autoLogin() {
        // Reads the cached credentials again for each check, and logs in only when the record, its
        // user name and its password are all non-null.
        if (CacheUtils.getUserPassword() != null
                && CacheUtils.getUserPassword().getUserName() != null
                && CacheUtils.getUserPassword().getPassword() != null) {
            WelecomeInterface.login(CacheUtils.getUserPassword().getUserName(), CacheUtils.getUserPassword().getPassword());
        } else {
            // Without stored credentials a device user is created instead; that call posts no
            // event of its own.
            WelecomeInterface.newDeviceUser();
        }
    }

    /**
     * 支付
     */
    public static void pay(final Activity activity, final ProductVO productVO, final PayTypeEnum payTypeEnum, final String contactPhone) {

        // The order is confirmed on the server first, then the returned ConfirmOrderVO is passed
        // to the payment app that matches payTypeEnum.
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // The request carries the product's sku and price, the pay type, the contact phone
                // and a text from getPaydesc on which payment apps are installed.
                DataResponse<ConfirmOrderVO> result = HttpUtils.getInstance()
                        .getService(CommonApiService.class)
                        .confirmOrder(new ConfirmOrderDto(productVO.getSku(), payTypeEnum, contactPhone, getPaydesc(), productVO.getPrice()));

                // On success only ALIPAY_APP and WXPAY_APP lead anywhere; any other pay type ends
                // here with no event posted.
                if (result.success()) {
                    //支付宝支付
                    if (payTypeEnum == PayTypeEnum.ALIPAY_APP) {
                        // The activity is set on the shared PayDao just before the hand-off, so it
                        // must be the one still showing when this background task runs.
                        PayDao.getInstance().setActivity(activity).goAlipay(result.getData());
                    }
                    //微信支付
                    else if (payTypeEnum == PayTypeEnum.WXPAY_APP) {
                        PayDao.getInstance().setActivity(activity).goWeiXinPay(result.getData());
                    }
                } else {
                    // Code 900 is reported as a TokenEvent; every other failure becomes a failed
                    // PayEvent carrying the server message.
                    if (result.getCode() == 900) {
                        EventBus.getDefault().post(new TokenEvent());
                    } else {
                        EventBus.getDefault().post(new PayEvent().setSucceed(false).setMsg(result.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Builds a short status text sent with each order, one clause per payment app, e.g. both
     * installed gives the two "有" clauses joined.
     */
    private static String getPaydesc() {
        StringBuffer stringBuffer = new StringBuffer();

        // PublicUtil.checkApkExist is asked by package name whether the Alipay app is installed.
        if (PublicUtil.checkApkExist("com.eg.android.AlipayGphone")) {
            stringBuffer.append("有 支付宝；");
        } else {
            stringBuffer.append("无 支付宝；");
        }

        // Same check for the WeChat package, appended as the closing clause.
        if (PublicUtil.checkApkExist("com.tencent.mm")) {
            stringBuffer.append("有 微信。");
        } else {
            stringBuffer.append("无 微信。");
        }
        return stringBuffer.toString();
    }
}
