/*
 * Runs a membership purchase screen. On setup it registers with EventBus, asks PayManager for the
 * product list and shows a blocking progress dialog until the list arrives in VipBus. It then
 * fills up to three plan rows, or a single lifelong row, and points chooseData at the tapped
 * product, which the Alipay or WeChat button passes to PayManager.pay. A successful PayEvent
 * starts a background loop that polls the order status until it settles and then posts a
 * PayResultEvent, which this activity shows in a closing dialog. A second path restores membership
 * from a typed order number and is answered by MergeFeatureEvent; all these replies reach the
 * activity only between registration in init and unregistration in onDestroy.
 */
package com.dravetix.battery.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnorex.ad.ADControl;
import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.base.Constant;
import com.dravetix.battery.event.MergeFeatureEvent;
import com.dravetix.battery.event.PayEvent;
import com.dravetix.battery.event.PayResultEvent;
import com.dravetix.battery.event.RefreshUserInfoEvent;
import com.dravetix.battery.net.net.AppExecutors;
import com.dravetix.battery.net.net.BaseDto;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.DataResponse;
import com.dravetix.battery.net.net.HttpUtils;
import com.dravetix.battery.net.net.common.CommonApiService;
import com.dravetix.battery.net.net.common.dto.OrderStatusDto;
import com.dravetix.battery.net.net.common.vo.LoginVO;
import com.dravetix.battery.net.net.common.vo.OrderVO;
import com.dravetix.battery.net.net.common.vo.ProductVO;
import com.dravetix.battery.net.net.common.vo.UserFeatureVO;
import com.dravetix.battery.pay.PayManager;
import com.dravetix.battery.pay.PayTypeEnum;
import com.dravetix.battery.pay.WelecomeInterface;
import com.dravetix.battery.view.RecoverVipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity {

    private Button btn_alipay;
    private Button btn_wxpay;
    private RelativeLayout rl_one;
    private RelativeLayout rl_three;
    private RelativeLayout rl_twelve;
    private TextView tv_one_price;
    private TextView tv_one_month;
    private TextView tv_three_price;
    private TextView tv_three_month;
    private TextView tv_twelve_price;
    private TextView tv_twelve_month;
    String vip_month;
    /**
     * Created lazily by showLoadingDialog and reused afterwards, so dismissLoadingDialog relies on
     * showLoadingDialog having run first.
     */
    private ProgressDialog dialog;
    /**
     * The product handed to PayManager.pay. VipBus sets it to the first received product, so
     * paying without tapping a row buys item 0.
     */
    private ProductVO chooseData;
    /**
     * Private copy of the received products; indexes 0, 1 and 2 feed rows one, three and twelve,
     * in that order.
     */
    private List<ProductVO> productVOList;

    /**
     * Keeps the polling loop in getOrderStatus running. The main thread sets it and the worker
     * clears it, so it is atomic to make the change visible across threads.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);

    /**
     * Built on first use by showRecoverVipDialog and kept for later taps and for
     * processMergeFeatureVipEvent to dismiss.
     */
    private RecoverVipDialog mRecoverVipDialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_vip;
    }

    @Override
    public void init() {
        // Registration comes before the product request below, so the list event posted in reply
        // has a subscriber.
        EventBus.getDefault().register(this);
        adControl = new ADControl();
        btn_alipay = (Button) findViewById(R.id.btn_alipay);
        btn_wxpay = (Button) findViewById(R.id.btn_wxpay);
        rl_one = (RelativeLayout) findViewById(R.id.rl_one);
        rl_three = (RelativeLayout) findViewById(R.id.rl_three);
        rl_twelve = (RelativeLayout) findViewById(R.id.rl_twelve);
        tv_one_price = (TextView) findViewById(R.id.tv_one_price);
        tv_one_month = (TextView) findViewById(R.id.tv_one_month);
        tv_three_price = (TextView) findViewById(R.id.tv_three_price);
        tv_three_month = (TextView) findViewById(R.id.tv_three_month);
        tv_twelve_price = (TextView) findViewById(R.id.tv_twelve_price);
        tv_twelve_month = (TextView) findViewById(R.id.tv_twelve_month);
        btn_alipay.setOnClickListener(this);
        btn_wxpay.setOnClickListener(this);
        rl_one.setOnClickListener(this);
        rl_three.setOnClickListener(this);
        rl_twelve.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Both settings come from the cached login config; an empty app id means WeChat pay is
        // never offered.
        String wxappid = CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, "");
        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean(Constant.disableAlipay_KEY, false);
        findViewById(R.id.btn_recover_vip).setOnClickListener(this);
        // Both buttons start hidden and are re-shown only by the checks below, so layout defaults
        // cannot leak through.
        btn_alipay.setVisibility(View.GONE);
        btn_wxpay.setVisibility(View.GONE);

        if (!disableAlipay) {
            btn_alipay.setVisibility(View.VISIBLE);
        }

        // WeChat pay is offered only with an app id, and while Alipay is enabled only if WeChat is installed and Alipay is not
        if (!TextUtils.isEmpty(wxappid) && (disableAlipay || isWxInstall() && !isAlipayInstall())) {
            // Example: with an app id, Alipay enabled, WeChat installed and Alipay also installed,
            // this line is skipped and only Alipay shows. With Alipay disabled by config, WeChat
            // shows whenever an app id exists, and the click handler then checks the installation.
            btn_wxpay.setVisibility(View.VISIBLE);
        }

        // The non-cancelable dialog stays up until VipBus receives the product list and dismisses
        // it.
        showLoadingDialog();
        PayManager.getProductList();
    }

    private void showLoadingDialog() {
        // Skips showing a window on an activity that is already closing.
        if (isFinishing()) return;
        if (dialog == null) {
            // Both false flags make it non-indeterminate-free and non-cancelable, so the user
            // cannot dismiss it before the reply arrives.
            dialog = ProgressDialog.show(this, "", "请求中...", false, false);
        } else {
            dialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (!isFinishing()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * True only when WeChat is installed and its supported API level reaches the SDK's minimum for
     * payment; uses the same configured app id as init.
     */
    public boolean isWxInstall() {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, CacheUtils.getLoginData().getConfig(Constant.WXAPPID_KEY, ""));
        return (iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT);
    }

    /**
     * Asks the package manager whether any activity can handle the alipays scheme URI; a null
     * component means none can.
     */
    public boolean isAlipayInstall() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds the ad again on every resume into the layout's ad container.
        adControl.addAd((LinearLayout) findViewById(R.id.adLinearLayout), this);
    }

    /**
     * Receives any product list posted on the bus. A null or empty list leads to the retry dialog
     * instead of an empty screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VipBus(List<ProductVO> productVOS) {
        dismissLoadingDialog();
        if (productVOS != null && productVOS.size() > 0) {
            chooseData = productVOS.get(0);
            setData(productVOS);
        } else {
            showGetDataFail();
        }
    }

    /**
     * 支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultEvent(PayResultEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                EventBus.getDefault().post(new RefreshUserInfoEvent());
                showPaySuccessDialog("提示", "开通成功");
                Log.i("11111", "支付成功 查询状态");
            } else {
                showPaySuccessDialog("提示", event.getResult());
                Log.i("11111", event.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或联系客服");
        }
    }

    /**
     * 后台生成订单结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payEvent(PayEvent event) {
        if (event.isSucceed()) {
            getOrderStatus(event.getOrderNo());
            Log.i("11111", "支付成功 查询状态");
        } else {
            Toast.makeText(this,
                    event.getMsg(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 轮询查询订单状态
     */
    private void getOrderStatus(String orderNo) {
        // Set before the task is submitted so the loop condition is already true when the worker
        // starts.
        shouldLoading.set(true);
        AppExecutors.runNetworkIO(() -> {
            CommonApiService apiService = HttpUtils.getInstance().getService(CommonApiService.class);
            while (shouldLoading.get()) {
                // A blocking call made on the network worker, once per pass of the loop.
                DataResponse<OrderVO> response = apiService.orderStatus(new OrderStatusDto(orderNo));
                if (response.success()) {
                    switch (response.getData().getPayStatus()) {
                        case PENDING:
                            try {
                                // Waits 3000 ms between polls. If an order becomes paid 10 s after
                                // the first request, requests at 0, 3, 6 and 9 s see PENDING and
                                // the fifth, at about 12 s, sees PAID.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID: {
                            // Cleared first so the loop exits after this pass, whether or not the
                            // feature fetch below succeeds.
                            shouldLoading.set(false);
                            DataResponse<List<UserFeatureVO>> response1 = apiService.userFeatures(new BaseDto());
                            if (response1.success()) {
                                LoginVO loginData = CacheUtils.getLoginData();
                                // Writing the fresh features back into the cached login data lets
                                // code that reads CacheUtils see the new membership.
                                loginData.setUserFeatures(response1.getData());
                                CacheUtils.setLoginData(loginData);
                                // Posted from the worker thread; payResultEvent is a MAIN
                                // subscriber, so its dialog runs on the UI thread.
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault()
                                        .post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        }
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Chooses a layout by list size. One product named 终身会员 or 永久会员 shows the lifelong row and
     * hides the month rows; any other single product shows only row one; two products show rows
     * one and three; three show all rows. Other sizes change no views here.
     */
    private void setData(List<ProductVO> productVOS) {
        productVOList = new ArrayList<>();
        productVOList.addAll(productVOS);
        if (productVOList.size() == 1) {
            if(productVOList.get(0).getName().equalsIgnoreCase("终身会员")
                    || productVOList.get(0).getName().equalsIgnoreCase("永久会员")){
                findViewById(R.id.rl_lifelong).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_vip_month).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tv_lifelong)).setText(productVOList.get(0).getPrice().toString()+"元");
            }else{
                rl_one.setVisibility(View.VISIBLE);
                rl_three.setVisibility(View.GONE);
                rl_twelve.setVisibility(View.GONE);
                // A price whose toString is 30 is displayed as 30元.
                tv_one_price.setText(productVOList.get(0).getPrice().toString() + "元");
                tv_one_month.setText(productVOList.get(0).getName());
            }
        } else if (productVOList.size() == 2) {
            rl_one.setVisibility(View.VISIBLE);
            rl_three.setVisibility(View.VISIBLE);
            rl_twelve.setVisibility(View.GONE);
            tv_one_price.setText(productVOList.get(0).getPrice().toString() + "元");
            tv_one_month.setText(productVOList.get(0).getName());
            tv_three_price.setText(productVOList.get(1).getPrice().toString() + "元");
            // Row three shows product 1's own name, whatever period that name states.
            tv_three_month.setText(productVOList.get(1).getName());
        } else if (productVOList.size() == 3) {
            rl_one.setVisibility(View.VISIBLE);
            rl_three.setVisibility(View.VISIBLE);
            rl_twelve.setVisibility(View.VISIBLE);
            tv_one_price.setText(productVOList.get(0).getPrice().toString() + "元");
            tv_one_month.setText(productVOList.get(0).getName());
            tv_three_price.setText(productVOList.get(1).getPrice().toString() + "元");
            tv_three_month.setText(productVOList.get(1).getName());
            tv_twelve_price.setText(productVOList.get(2).getPrice().toString() + "元");
            tv_twelve_month.setText(productVOList.get(2).getName());
        }
    }

    private void showGetDataFail() {
        // Non-cancelable, so the user must pick retry or leave.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry repeats init's request; the new reply arrives through VipBus
                        // again.
                        showLoadingDialog();
                        PayManager.getProductList();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Used for both success and failure messages. Its only button sets RESULT_OK before finishing,
     * so the result code does not tell the caller whether payment succeeded.
     */
    private void showPaySuccessDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below then handles this screen's
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_alipay:
                alipay();
                break;
            case R.id.btn_wxpay:
                // Checked again at click time, because the button can be visible while WeChat is
                // missing (see init).
                if (!isWxInstall()) {
                    Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                wxpay();
                break;
            // Row keys map to list indexes in choose: one to 0, three to 1, twelve to 2.
            case R.id.rl_one:
                choose("one");
                break;
            case R.id.rl_three:
                choose("three");
                break;
            case R.id.rl_twelve:
                choose("twelve");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_recover_vip:
                showRecoverVipDialog();
            default:
                break;
        }
    }

    /**
     * Wires the OK listener once, when the dialog is created. Later calls only show it again, and
     * it is not shown while the activity is closing or the dialog is already open, so repeated
     * taps do not stack.
     */
    private void showRecoverVipDialog() {
        if (mRecoverVipDialog == null) {
            mRecoverVipDialog = new RecoverVipDialog(this);
            mRecoverVipDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String orderNo = mRecoverVipDialog.getInputOrder();
                    mergeVipOrder(orderNo);
                }
            });
        }

        if (!isFinishing() && !mRecoverVipDialog.isShowing()) {
            mRecoverVipDialog.show();
        }
    }

    private void mergeVipOrder(String orderNo) {
        // Empty input is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(orderNo)) {
            Toast.makeText(this, "单号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();
        // The loading dialog stays up until processMergeFeatureVipEvent receives the reply.
        WelecomeInterface.mergeFeatureFromOrder(orderNo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processMergeFeatureVipEvent(MergeFeatureEvent event) {
        dismissLoadingDialog();
        if (event == null) return;

        if (event.isSuccess()) {
            mRecoverVipDialog.dismiss();
            Toast.makeText(this, "恢复会员成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new RefreshUserInfoEvent());
        } else {
            Toast.makeText(this,
                    TextUtils.isEmpty(event.getMsg()) ? "恢复会员失败" : event.getMsg(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Starts the screen without asking for a result, so the RESULT_OK set by the pay dialog is not
     * delivered to this caller.
     */
    public static void goToVip(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }

    private void choose(String month) {
        vip_month = month;
        // Resets all three rows first, so exactly one row looks selected after this call.
        allNormal();
        if (month.equalsIgnoreCase("one")) {
            tv_one_price.setTextColor(Color.parseColor("#ffffff"));
            tv_one_price.setBackgroundResource(R.drawable.vip_check_bg);
            tv_one_month.setBackgroundResource(R.drawable.vip_month_check);
            tv_one_month.setTextColor(Color.parseColor("#ffffff"));
            // If the list has not arrived yet, only the highlight changes, and chooseData keeps
            // its previous value.
            if (productVOList != null) {
                chooseData = productVOList.get(0);
            }
        } else if (month.equalsIgnoreCase("three")) {
            tv_three_price.setTextColor(Color.parseColor("#ffffff"));
            tv_three_price.setBackgroundResource(R.drawable.vip_check_bg);
            tv_three_month.setBackgroundResource(R.drawable.vip_month_check);
            tv_three_month.setTextColor(Color.parseColor("#ffffff"));
            if (productVOList != null) {
                chooseData = productVOList.get(1);
            }
        } else if (month.equalsIgnoreCase("twelve")) {
            tv_twelve_price.setTextColor(Color.parseColor("#ffffff"));
            tv_twelve_price.setBackgroundResource(R.drawable.vip_check_bg);
            tv_twelve_month.setBackgroundResource(R.drawable.vip_month_check);
            tv_twelve_month.setTextColor(Color.parseColor("#ffffff"));
            if (productVOList != null) {
                chooseData = productVOList.get(2);
            }
        }
    }

    /**
     * Applies the unselected text color and backgrounds to all six price and name views; choose
     * then restyles the chosen pair.
     */
    private void allNormal() {
        tv_one_price.setTextColor(Color.parseColor("#0066ff"));
        tv_one_price.setBackgroundResource(R.drawable.vip_normal_bg);
        tv_one_month.setBackgroundResource(R.drawable.vip_month_normal);
        tv_one_month.setTextColor(Color.parseColor("#0066ff"));
        tv_three_price.setTextColor(Color.parseColor("#0066ff"));
        tv_three_price.setBackgroundResource(R.drawable.vip_normal_bg);
        tv_three_month.setBackgroundResource(R.drawable.vip_month_normal);
        tv_three_month.setTextColor(Color.parseColor("#0066ff"));
        tv_twelve_price.setTextColor(Color.parseColor("#0066ff"));
        tv_twelve_price.setBackgroundResource(R.drawable.vip_normal_bg);
        tv_twelve_month.setBackgroundResource(R.drawable.vip_month_normal);
        tv_twelve_month.setTextColor(Color.parseColor("#0066ff"));
    }

    private void alipay() {
        // Pays for the current chooseData through the Alipay app channel, with an empty value as
        // the last argument.
        PayManager.pay(this, chooseData, PayTypeEnum.ALIPAY_APP, "");
    }

    private void wxpay() {
        // Same as alipay but through the WeChat app channel; onClick has already confirmed WeChat
        // is installed.
        PayManager.pay(this, chooseData, PayTypeEnum.WXPAY_APP, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering product, pay and merge events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
