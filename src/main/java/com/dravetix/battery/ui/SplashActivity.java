/*
 * Runs the launch screen: it gates startup on a stored consent flag, then fetches a splash ad and
 * routes to the next screen. With no consent stored, an agreement dialog is shown; accepting
 * stores the flag and starts the ad fetch, and declining closes the activity. Ad config is set up
 * on a pool thread, then the UI thread either shows the ad in adRelativeLayout or moves on. An
 * 8-second handler message forces the jump to MainActivity unless the ad reports it is present.
 * The canJump flag is shared by next(), the ad listener, onPause and onResume, so a jump requested
 * while paused waits for onResume.
 */
package com.dravetix.battery.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.commonsdk.UMConfigure;
import com.elnorex.ad.ADControl;
import com.elnorex.ad.config.AppConfig;
import com.elnorex.ad.interfaceimpl.ADListener;
import com.dravetix.battery.MainActivity;
import com.dravetix.battery.R;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.utils.PublicUtil;
import com.dravetix.battery.view.AgreementDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Two-step gate read by next(): a call while it is false only sets it, and a call while it is
     * true navigates. onPause clears it and onResume sets it.
     */
    public boolean canJump = false;
    private ADControl adControl;
    private RelativeLayout adRelativeLayout;
    private long fetchSplashADTime;
    private MyHandler handler;
    private View mContentView;
    private View mPermissionView;
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Pool for the AppConfig.Init call: 3 core and 5 max threads, extra threads die after 1 second
     * idle, and up to 128 tasks can queue. It is shut down in onDestroy.
     */
    private ThreadPoolExecutor executorService = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<>(128));
    private String SKIP_TEXT = "点击跳过 %d";
    /**
     * Preference file holding the isAgree consent flag, read by initPermissionViews and written by
     * setAgreeStatus.
     */
    private static final String SHARED_FILE_NAME = "common_shared";

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adRelativeLayout = findViewById(R.id.adRelativeLayout);

        ((TextView) findViewById(R.id.textView2)).setText(PublicUtil.getAppName());
        // The handler carries the timeout message posted by fetchSplashAd, so it must exist before
        // initPermissionViews can trigger that fetch.
        handler = new MyHandler(this);
        adControl = new ADControl();

        initPermissionViews();

    }

    /**
     * Chooses the start path: with isAgree already stored it shows the content layout and fetches
     * the ad at once, otherwise it shows the agreement dialog. The permission layout buttons are
     * wired here but only act through onClick.
     */
    private void initPermissionViews() {
        mContentView = findViewById(R.id.content_layout);
        mPermissionView = findViewById(R.id.permission_layout);
        Button okBtn = findViewById(R.id.btn_ok);
        Button cancelBtn = findViewById(R.id.btn_cancel);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("isAgree", false)) {
            mContentView.setVisibility(View.VISIBLE);
            mPermissionView.setVisibility(View.GONE);
            fetchSplashAd();
        } else {
            showFirstDialog();
        }
    }


    /**
     * Cancel dismisses the dialog and closes the activity. OK stores consent and starts the ad
     * fetch directly, without the permission request step. show() is skipped when the activity is
     * already finishing, so no dialog window is attached to a dying activity.
     */
    private void showFirstDialog() {
        final AgreementDialog mAgreementDialog = new AgreementDialog(this);
        mAgreementDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAgreementDialog.dismiss();
                finish();
            }
        });
        mAgreementDialog.setOnOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mAgreementDialog.dismiss();
                setAgreeStatus();
                fetchSplashAd();
            }
        });
        if (!isFinishing()) {
            mAgreementDialog.show();
        }

    }

    /**
     * 拉取开屏广告，8 秒内未展示则直接进入主页面。
     */
    private void fetchSplashAd() {
        // Message 1 is the timeout: MyHandler treats it as a jump to MainActivity, and onAdPresent
        // removes it once the ad is on screen.
        if (handler != null)
            handler.sendEmptyMessageDelayed(1, 8000);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Init runs off the main thread. The show-or-skip decision must come back to the
                // UI thread because ShowKp is given adRelativeLayout to fill.
                AppConfig.Init(SplashActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.isShowKP()) {
                            adControl.ShowKp(SplashActivity.this, adRelativeLayout, null, listener);
                        } else {
                            next();
                        }
                    }
                });


            }

        });
        fetchSplashADTime = System.currentTimeMillis();
    }

    /**
     * Called when the ad fails, is dismissed, or is turned off in config. If canJump is already
     * true, it opens GuideActivity while isFirstUser is unset or true, else MainActivity, then
     * finishes. Otherwise it only sets canJump so that the next call navigates. Example: a click
     * on the ad pauses the activity and clears canJump, dismissal then calls next(), which only
     * sets it true, and the return to the activity makes onResume see true and jump.
     */
    private void next() {
        if (canJump) {
            if (CacheUtils.getPublicPreferences().getBoolean("isFirstUser", true)) {
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            canJump = true;
        }
    }

    /**
     * Failure and dismissal both go through next(). Presence cancels the 8-second timeout so a
     * showing ad is not cut off. Clicks and ticks are ignored.
     */
    private ADListener listener = new ADListener() {
        @Override
        public void onAdFailed(String s) {
            next();
        }

        @Override
        public void onAdPresent() {
            if (null != handler)
                handler.removeMessages(1);
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdDismissed() {
            next();
        }

        @Override
        public void onAdTick(long l) {

        }
    };


    @Override
    public void onPause() {
        super.onPause();
        //无论如何，确保至多只会跳转一次下一页面

        canJump = false;
    }

    /**
     * 点击跳过广告栏出来后，需要进入下一页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // A deferred jump is done here before canJump is set true, so any later next() call also
        // navigates at once.
        if (canJump) {
            next();
        }
        this.canJump = true;
    }

    /**
     * 获取必备权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        // Only READ_PHONE_STATE is checked. If it is granted the ad fetch starts now; otherwise
        // the system prompt is shown and the flow continues in onRequestPermissionsResult under
        // request code 1024.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionList.isEmpty()) {
            // 不需要动态申请权限，直接拉取开屏广告
            mContentView.setVisibility(View.VISIBLE);
            mPermissionView.setVisibility(View.GONE);
            fetchSplashAd();
        } else {
            //有需要申请的权限，进行权限申请
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            requestPermissions(permissions, 1024);

        }
    }

    /**
     * 判断权限是否全部授予
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array never enters the loop and yields true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code or any denial goes to the else branch: a toast, then the app
        // details settings screen. A failure to open settings is swallowed, leaving the permission
        // layout visible.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            mContentView.setVisibility(View.VISIBLE);
            mPermissionView.setVisibility(View.GONE);
            fetchSplashAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_SHORT).show();
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the timeout so MyHandler cannot start MainActivity after this activity is gone;
        // removeCallbacksAndMessages(null) also clears every other pending message.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(100);
            handler.removeCallbacksAndMessages(null);
        }
        // shutdown() lets an already queued Init task finish but rejects new ones.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home here; every other key gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 按返回键不能退出
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // OK stores consent before asking for the permission. Cancel closes the activity without
        // storing anything.
        switch (view.getId()) {
            case R.id.btn_ok:
                setAgreeStatus();
                requestPermission();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * Clickable text span that opens the agreement screen: span type 1 opens page type "3" and
     * span type 2 opens page type "2"; other values do nothing. Links are drawn blue without an
     * underline.
     */
    private class TextClick extends ClickableSpan {
        private int type;

        TextClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            switch (type) {
                case 1:
                    UserAgreementActivity.gotoAgressmentByType("3", SplashActivity.this);
                    break;
                case 2:
                    UserAgreementActivity.gotoAgressmentByType("2", SplashActivity.this);
                    break;

            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Acts only while consent is not yet stored. It initializes UMConfigure with the key and
     * channel read from app metadata, then writes isAgree as true with apply(), which updates
     * memory at once and writes to disk asynchronously.
     */
    private void setAgreeStatus() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("isAgree", false)) {
            UMConfigure.init(this, PublicUtil.metadata("UMENG_APPKEY"), PublicUtil.metadata("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isAgree", true);
            editor.apply();
        }
    }

    /**
     * Holds the activity only through a weak reference, so a pending delayed message does not keep
     * a destroyed activity alive. Messages that arrive after the activity is collected are
     * dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<SplashActivity> act;

        public MyHandler(SplashActivity act) {
            this.act = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = act.get();
            if (null != activity) {
                // Both what 1 (the ad timeout) and what 100 go straight to MainActivity with no
                // transition animation, without the isFirstUser check that next() makes.
                if (msg.what == 100 || msg.what == 1) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            }


        }
    }
}
