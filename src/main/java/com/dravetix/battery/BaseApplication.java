/*
 * Sets up shared services once per process before any activity runs: cache, database, image
 * loading, local ad config and Umeng analytics. It also holds static state used elsewhere:
 * appContext, set in onCreate, plus the low_power flag and the OPEN_APP_TIME limit that
 * MainActivity reads.
 */
package com.dravetix.battery;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.commonsdk.UMConfigure;
import com.elnorex.ad.config.AppConfig;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.utils.PublicUtil;

import org.litepal.LitePal;

public class BaseApplication extends Application {

    public static Context appContext;

    public static final int OPEN_APP_TIME = 2;
    public static  boolean low_power = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other inits, so code they reach can already read appContext; the field
        // stays null until this line runs.
        appContext = this;

        CacheUtils.init(this);

        //初始化数据库
        LitePal.initialize(this);
        //初始化图片加载引擎
        Fresco.initialize(this);

        AppConfig.initLocalConfig(this);
        //友盟
        initUmeng();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }

    private void initUmeng() {
        UMConfigure.setLogEnabled(false);
        SharedPreferences sp = getSharedPreferences("common_shared", MODE_PRIVATE);
        boolean isAgree = sp.getBoolean("isAgree", false);
        // Without the stored isAgree flag in common_shared, only preInit runs; full init happens
        // on a later launch, once the flag is true.
        if (isAgree) {
            UMConfigure.init(this, PublicUtil.metadata("UMENG_APPKEY"),
                    PublicUtil.metadata("UMENG_CHANNEL"),
                    UMConfigure.DEVICE_TYPE_PHONE, null);
        } else {
            UMConfigure.preInit(this, PublicUtil.metadata("UMENG_APPKEY"), PublicUtil.metadata("UMENG_CHANNEL"));
        }
    }
}
