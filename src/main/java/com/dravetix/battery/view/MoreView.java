/*
 * Side panel that shows the account name and membership level, links to help, feedback, agreement,
 * privacy and about screens, and runs account deregistration. Its state is read from CacheUtils in
 * init and again in refreshUI, which runs when EventBus delivers a successful auto-login,
 * register/login or deregistration result. Deregistration asks for the password in LogoutDialog,
 * then asks for confirmation in an AlertDialog, then calls WelecomeInterface.logoutAccount behind
 * a loading dialog that processLogoutEvent closes. The view registers with EventBus in its
 * constructor and unregisters when it is detached.
 */
package com.dravetix.battery.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetix.battery.MainActivity;
import com.dravetix.battery.R;
import com.dravetix.battery.event.AutoLoginEvent;
import com.dravetix.battery.event.DeleteUserEvent;
import com.dravetix.battery.event.RefreshUserInfoEvent;
import com.dravetix.battery.event.RegisterLoginEvent;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.constants.FeatureEnum;
import com.dravetix.battery.pay.WelecomeInterface;
import com.dravetix.battery.ui.AboutUsActivity;
import com.dravetix.battery.ui.LoginActivity;
import com.dravetix.battery.ui.SkillHelpActivity;
import com.dravetix.battery.ui.SuggestActivity;
import com.dravetix.battery.ui.UserAgreementActivity;
import com.dravetix.battery.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreView extends LinearLayout implements View.OnClickListener {

    private TextView tv_id;
    private TextView tv_user_level;
    private TextView btn_look;
    private ImageView iv_close;

    private LinearLayout ll_feed_back;
    private LinearLayout ll_use_help;
    private LinearLayout ll_user_agreement;
    private LinearLayout ll_privacy_policy;
    private LinearLayout ll_about_us;
    private RelativeLayout vip_layout;
    /**
     * Logout row; refreshUI shows it only while a user is logged in.
     */
    private View mLogoutView;

    /**
     * Created on the first logout tap and reused after that.
     */
    private LogoutDialog mLogoutDialog;
    /**
     * Created on the first call to showLoadingDialog and reused after that.
     */
    private ProgressDialog mLoadingDialog;

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Registered after init, so the fields the subscriber methods use are already set when an
        // event arrives.
        EventBus.getDefault().register(this);
    }

    private void  init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_more, this);
        ImageView iv_head = findViewById(R.id.iv_avatar);
        iv_head.setOnClickListener(this);
        tv_id = findViewById(R.id.tv_id);
        tv_user_level=findViewById(R.id.tv_user_level);
        btn_look = findViewById(R.id.btn_look);
        iv_close = findViewById(R.id.iv_close);
        ll_feed_back = findViewById(R.id.ll_feed_back);
        ll_use_help = findViewById(R.id.ll_use_help);
        ll_user_agreement = findViewById(R.id.ll_user_agreement);
        ll_privacy_policy = findViewById(R.id.ll_privacy_policy);
        ll_about_us = findViewById(R.id.ll_about_us);
        vip_layout=findViewById(R.id.vip_layout);
        mLogoutView = findViewById(R.id.ll_logout);
        mLogoutView.setOnClickListener(this);

        // The VIP rule used throughout: a user counts as VIP only when isNeedPay() and
        // canUse(BATTERY_GUARD) are both true. For example, if payment is needed but the feature
        // is not usable, the level text is grey and the VIP block stays visible as an offer.
        tv_user_level.setTextColor(Color.parseColor((CacheUtils.isNeedPay()&&CacheUtils.canUse(FeatureEnum.BATTERY_GUARD) ? "#FF6600" : "#666666")));
        vip_layout.setVisibility(CacheUtils.isNeedPay()?VISIBLE:GONE);
        btn_look.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        ll_feed_back.setOnClickListener(this);
        ll_use_help.setOnClickListener(this);
        ll_user_agreement.setOnClickListener(this);
        ll_privacy_policy.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        tv_id.setOnClickListener(this);

        // init sets only the account and level texts; the join button label and the logout row
        // keep their layout defaults until refreshUI runs.
        if (CacheUtils.isLogin()) {
            tv_id.setText("帐号:" + CacheUtils.getUserPassword().getUserName());
            String level = "普通用户";
            if (CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.BATTERY_GUARD)) {
                level = "Vip用户";
            }
            tv_user_level.setText(level);
        } else {
            tv_id.setText("登录");
            tv_user_level.setText("");
        }

    }

    /**
     * Re-reads everything from CacheUtils. For example, logged in with isNeedPay and canUse both
     * true gives "Vip用户" in #FF6600, the button label "已是VIP", and the VIP block and logout row
     * visible.
     */
    private void refreshUI() {
        boolean isLogin = CacheUtils.isLogin();
        if (isLogin) {
            tv_id.setText("帐号:" + CacheUtils.getUserPassword().getUserName());
            String level;
            if (CacheUtils.isNeedPay()&&CacheUtils.canUse(FeatureEnum.BATTERY_GUARD)) {
                level = "Vip用户";
            } else {
                level = "普通用户";
            }
            tv_user_level.setText(level);

            String btn_look_= "立即加入";
            if (CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.BATTERY_GUARD)) {
                btn_look_ = "已是VIP";
            }

            btn_look.setText(btn_look_);

            tv_user_level.setTextColor(Color.parseColor(CacheUtils.isNeedPay()&&CacheUtils.canUse(FeatureEnum.BATTERY_GUARD) ? "#FF6600" : "#666666"));
            vip_layout.setVisibility(CacheUtils.isNeedPay()?VISIBLE:GONE);
            mLogoutView.setVisibility(VISIBLE);
        } else {
            tv_id.setText("登录");
            tv_user_level.setText("");


            String btn_look_ = "立即加入";
            if (CacheUtils.isNeedPay() && CacheUtils.canUse(FeatureEnum.BATTERY_GUARD)) {
                btn_look_ = "已是VIP";
            }

            btn_look.setText(btn_look_);

            vip_layout.setVisibility(CacheUtils.isNeedPay()?VISIBLE:GONE);
            mLogoutView.setVisibility(GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AutoLoginEvent(AutoLoginEvent event) {
        // Failed or null auto-login events leave the panel unchanged.
        if (event != null && event.isSuccess()) {
           refreshUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRegisterAndLoginEvent(RegisterLoginEvent event) {
        if (null == event) {
            return;
        }
        if (event.success) {
            refreshUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRefreshUserInfoEvent(RefreshUserInfoEvent event) {
        // Does not touch the UI itself; it re-sends the cached user name and password through
        // WelecomeInterface.registerLogin.
        WelecomeInterface.registerLogin(CacheUtils.getUserPassword().getUserName(), CacheUtils.getUserPassword().getPassword());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in the constructor, so a detached panel stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processLogoutEvent(DeleteUserEvent event) {
        // Runs before the null check, so even a null event clears the loading dialog.
        dismissLoadingDialog();
        if (null == event) {
            return;
        }
        if (event.isSuccess()) {
            Toast.makeText(getContext(), "注销成功", Toast.LENGTH_SHORT).show();
            // On success the password dialog closes and refreshUI re-reads the login state from
            // CacheUtils.
            mLogoutDialog.dismiss();
            refreshUI();
        } else {
            // Uses the server's message when there is one and a generic failure text otherwise;
            // the password dialog stays open so the user can try again.
            Toast.makeText(getContext(), TextUtils.isEmpty(event.getMsg()) ? "注销失败" : event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about_us://关于我们

                Intent about_us_activity = new Intent(getContext(), AboutUsActivity.class);
                getContext().startActivity(about_us_activity);

                break;
            case R.id.ll_use_help://使用帮助

                Intent skill_help_activity = new Intent(getContext(), SkillHelpActivity.class);
                getContext().startActivity(skill_help_activity);

                break;
            case R.id.ll_privacy_policy://隐私政策

                // The type strings "3" here and "2" below are passed as they are to
                // UserAgreementActivity to pick the document it shows.
                UserAgreementActivity.gotoAgressmentByType("3", getContext());

                break;
            case R.id.ll_user_agreement://用户协议
                UserAgreementActivity.gotoAgressmentByType("2", getContext());

                break;
            case R.id.ll_feed_back://意见反馈

                Intent suggest_activity = new Intent(getContext(), SuggestActivity.class);
                getContext().startActivity(suggest_activity);

                break;
            case R.id.iv_close:

                // Same toggle call as MainTitle's more icon, used here to close the panel.
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).toggle();

                }
                break;

            case R.id.btn_look://立即加入

                // Logged out opens login. Logged in with payment needed and no VIP opens the VIP
                // screen. An existing VIP, or an install where payment is off, gets no action.
                if (CacheUtils.isLogin()) {
                    if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.BATTERY_GUARD)) {
                        VipActivity.goToVip(getContext());
                    }
                } else {
                    LoginActivity.startMe(getContext());
                }
                break;
            case R.id.iv_avatar:
            // Avatar and account text share this case and open login only while logged out.
            case R.id.tv_id:
                if (!CacheUtils.isLogin()) {
                    LoginActivity.startMe(getContext());
                }
                break;
            case R.id.ll_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * The dialog and its listener are built once; the listener reads the mLogoutDialog field,
     * which is already assigned by the time a click can happen.
     */
    private void showLogoutDialog() {
        if (mLogoutDialog == null) {
            mLogoutDialog = new LogoutDialog(getContext());
            mLogoutDialog.setOnLogoutClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The password is read when the logout button is tapped and kept final so the
                    // confirmation listener can use it.
                    final String password = mLogoutDialog.getInputText();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A second confirmation step: only the positive button sends the request, and
                    // the loading dialog it shows stays up until processLogoutEvent handles the
                    // result.
                    new android.app.AlertDialog.Builder(getContext())
                            .setMessage("确定注销该帐号吗？\n注销后将会清空该帐号所有数据")
                            .setTitle("提示")
                            .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoadingDialog();
                                    WelecomeInterface.logoutAccount(password);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
        }
        // Stops repeated taps from showing the same dialog again.
        if (!mLogoutDialog.isShowing()) {
            mLogoutDialog.show();
        }
    }

    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            // Passing false for cancelable means back or an outside touch cannot close it; only
            // dismissLoadingDialog does.
            mLoadingDialog = ProgressDialog.show(getContext(), "", "请求数据中...", false, false);
        } else {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
