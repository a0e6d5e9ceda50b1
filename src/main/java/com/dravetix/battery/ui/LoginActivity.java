/*
 * Checks both fields, then starts a login, or a register followed by a login, through
 * WelecomeInterface, and waits on the EventBus for the matching AutoLoginEvent. Each click sets
 * waitCount to the number of events to expect and the subscriber counts them down, acting only on
 * the last one. It registers in init and unregisters in onDestroy, so once it is gone it gets no
 * more events.
 */
package com.dravetix.battery.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.event.AutoLoginEvent;
import com.dravetix.battery.pay.WelecomeInterface;
import com.dravetix.battery.view.ItemTitle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login and register with user name and password through WelecomeInterface; the result comes
 * back as AutoLoginEvent, which MoreView also hears to refresh the account line.
 */
public class LoginActivity extends BaseActivity {

    private EditText et_user_name;
    private EditText et_password;
    private Button btn_login;
    private Button btn_register;

    /**
     * AutoLoginEvents still to come for the current request: login posts one, register posts one
     * for itself and then logs in, which posts the one that counts. 0 ignores other posters.
     */
    private int waitCount;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);

        ItemTitle it_title = (ItemTitle) findViewById(R.id.it_title);
        it_title.setTv_title("登录");
        it_title.setBack(this);

        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);

        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons share these checks, so register also needs a name and password, and after
        // trimming, spaces alone count as empty.
        String name = et_user_name.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_login:
                waitCount = 1;
                WelecomeInterface.login(name, pwd);
                break;
            case R.id.btn_register:
                waitCount = 2;
                WelecomeInterface.register(name, pwd);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AutoLoginEvent(AutoLoginEvent event) {
        if (waitCount == 0) return;
        // Register trace: waitCount 2, the first event leaves 1 and returns; the second leaves 0
        // and is acted on. Later events find 0 and are dropped.
        if (--waitCount > 0) return;
        if (event.isSuccess()) {
            showToast("登录成功");
            finish();
        } else {
            // A null or empty server message falls back to a generic failure text.
            showToast(TextUtils.isEmpty(event.getMsg()) ? "登录失败" : event.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
