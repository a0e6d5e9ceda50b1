/*
 * Hosts four tab pages in one container, a drawer at the END edge and an ad area, and turns
 * battery broadcasts into static BatteryInfo fields and EventBus events. init sets things up in
 * order: EventBus first, then the drawer, tabs and battery receiver, then the network requests.
 * Login results arrive as AutoLoginEvent and drive checkVip's membership dialogs; onDestroy undoes
 * the EventBus and receiver registrations.
 */
package com.dravetix.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elnorex.ad.ADControl;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.base.BatteryInfo;
import com.dravetix.battery.event.AutoLoginEvent;
import com.dravetix.battery.event.ElePercentEvent;
import com.dravetix.battery.event.HealthEvent;
import com.dravetix.battery.event.StatusEvent;
import com.dravetix.battery.event.TemperatureEvent;
import com.dravetix.battery.event.TokenEvent;
import com.dravetix.battery.fragment.ChargeFragment;
import com.dravetix.battery.fragment.SaveElectricityFragment;
import com.dravetix.battery.fragment.StateFragment;
import com.dravetix.battery.fragment.ToolFragment;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.constants.FeatureEnum;
import com.dravetix.battery.pay.PayManager;
import com.dravetix.battery.pay.WelecomeInterface;
import com.dravetix.battery.utils.NetUtils;
import com.dravetix.battery.utils.PhoneUtils;
import com.dravetix.battery.view.VipTipDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private List<Fragment> fragmentList = new ArrayList<>();

    private Fragment mFragment;
    private RadioGroup rg;
    /**
     * Type "2" dialog; checkVip creates it at most once per activity, and dismissing it never
     * clears this field.
     */
    private VipTipDialog mOpenVipDialog;

    private BroadcastReceiver batteryBroadcastReceiver;
    private FragmentTransaction fragmentTransaction;
    private DrawerLayout drawer;
    long time;
    /**
     * Last ad refresh time in milliseconds; because it starts at 0, the first onResume always
     * refreshes.
     */
    long updateTime;

    @Override
    public void init() {
        // Registered before any request below starts, so AutoLoginEvent and TokenEvent can reach
        // this activity from the start.
        EventBus.getDefault().register(this);

        initDrawLayout();
        initView();
        registerBattery();
        PhoneUtils.saveInitialModel(this);
        // adControl is inherited, not declared here; onResume, onDestroy and onBackPressed all use
        // this instance.
        adControl=new ADControl();

        // Offline, nothing is sent and a long toast is shown. Online, newDeviceUser runs first,
        // then either a login with the cached name and password or, without a cached login,
        // loadConfigs.
        if (NetUtils.isNetworkConnected(this)) {
            WelecomeInterface.newDeviceUser();
            if (CacheUtils.isLogin()) {
                WelecomeInterface.login(CacheUtils.getUserPassword().getUserName(), CacheUtils.getUserPassword().getPassword());
            } else {
                WelecomeInterface.loadConfigs();
            }
        } else {
            Toast.makeText(this, "无可用网络", Toast.LENGTH_LONG).show();
        }
        // Looks up, by reflection, a class named the package plus .wxapi.WXPayEntryActivity; if it
        // is absent, a dialog that a touch outside cannot dismiss is shown.
        try {
            Class.forName(getPackageName() + ".wxapi.WXPayEntryActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AlertDialog dialog = new AlertDialog.Builder(this).setMessage("还未添加微信支付 WXPayEntryActivity").create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad refresh is throttled to 3*60*1000 = 180000 ms: a resume 100 s after the last refresh
        // skips update but still adds the ad view.
        if(System.currentTimeMillis() -updateTime>=3*60*1000) {
            updateTime=System.currentTimeMillis();
            adControl.update(this);
        }
        adControl.addAd( (LinearLayout)findViewById(R.id.adLinearLayout),this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginResultEvent(AutoLoginEvent event) {
        // Every login result re-runs the membership check against the cached pay state.
        checkVip();
    }

    /**
     * 登录失效后重新登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tokenEvent(TokenEvent event) {
        PayManager.autoLogin();
    }

    //初始化抽屉
    private void initDrawLayout() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    private void initView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        //设置RadioGroup的监听
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb1 to rb4 map to list indexes 0 to 3; any other id is ignored.
                switch (checkedId) {
                    case R.id.rb1:
                        switchFragment(fragmentList.get(0));
                        break;
                    case R.id.rb2:
                        switchFragment(fragmentList.get(1));
                        break;
                    case R.id.rb3:
                        switchFragment(fragmentList.get(2));
                        break;
                    case R.id.rb4:
                        switchFragment(fragmentList.get(3));
                        break;

                }
            }
        });
        //四个fragment的初始化并添加进集合中
        fragmentList.add(new StateFragment());
        fragmentList.add(new ChargeFragment());
        fragmentList.add(new SaveElectricityFragment());
        fragmentList.add(new ToolFragment());

        // The first fragment shown is fragmentList.get(0), so switching back to it reuses it. The
        // charge tab is added hidden, so it records charge sessions before it is first opened.
        fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        mFragment = fragmentList.get(0);
        fragmentTransaction.replace(R.id.fl, mFragment).commit();
        // Because the charge page is added here, switchFragment later finds it already added and
        // takes the show branch instead of adding it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl, fragmentList.get(1)).hide(fragmentList.get(1)).commit();
    }

    public void gotoModel() {
        // Index 2 is the group's third child; when it is a radio button, the click checks it and
        // the listener above switches tabs.
        rg.getChildAt(2).performClick();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_main;
    }

    //注册电池的广播消息
    private void registerBattery() {
        // ACTION_BATTERY_CHANGED is sticky, so the current state arrives right after registration
        // and then again on every change.
        batteryBroadcastReceiver = new BroadcastReceiver() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // The extra is in tenths of a degree Celsius: 312 gives 31.2, and a missing extra
                // gives -0.1.
                double temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10.0;
                BatteryInfo.temperature = temperature;
                EventBus.getDefault().post(new TemperatureEvent().setTemperature(temperature));

                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
                BatteryInfo.health = health;
                EventBus.getDefault().post(new HealthEvent().setHealth(health));

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                BatteryInfo.status = status;

                // Float division, then scaling: level 50 of scale 100 gives 0.5 * 100 = 50. If
                // both extras are missing, 0f / 0 is NaN and the cast gives 0.
                int levelPercent = (int) (((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)) * 100);
                BatteryInfo.levelPercent = levelPercent;
                EventBus.getDefault().post(new ElePercentEvent().setLevelPercent(levelPercent));

                // Runs on every broadcast while the level stays under 20 and low_power is set, not
                // only when the level first drops below 20.
                if(levelPercent<20 && BaseApplication.low_power){
                    PhoneUtils.setSuperLongStandbyMode(MainActivity.this);
                }

                // The extra is in millivolts; the division happens before concatenation, so 4123
                // becomes "4.123".
                BatteryInfo.voltage=""+ (double)intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0) / 1000;

                // Current is read from BatteryManager, not the intent; a reading of -350000 is
                // stored as "-350.0mA".
                BatteryManager batteryManager = (BatteryManager)getSystemService(BATTERY_SERVICE);
                // Microamperes divided by 1000 give milliamperes.
                BatteryInfo.current=(float)batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)/1000+"mA";

                BatteryInfo.plugged=intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                BatteryInfo.technology=intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                // Posted last, so the pages read this broadcast's level, current and plug.
                EventBus.getDefault().post(new StatusEvent().setStatus(status));
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryBroadcastReceiver, filter);
    }

    private void checkVip() {
        // While payment is not required or BATTERY_GUARD is usable, nothing is shown and any open
        // type "2" dialog is dismissed.
        if (CacheUtils.isNeedPay()) {
            if (!CacheUtils.canUse(FeatureEnum.BATTERY_GUARD)) {
                // The stored counter allows OPEN_APP_TIME (2) plain tip dialogs across calls:
                // stored 0 shows one and saves 1, stored 1 shows one and saves 2, and from 2 on
                // the type "2" dialog is used and the counter stays.
                int time = CacheUtils.getIntValueByKey(CacheUtils.OPEN_APP_TIME);
                if (time < BaseApplication.OPEN_APP_TIME) {
                    new VipTipDialog().show(this, getSupportFragmentManager());
                    time++;
                    CacheUtils.setInterValueByKey(CacheUtils.OPEN_APP_TIME, time);
                } else {
                    if (mOpenVipDialog == null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "2");
                        mOpenVipDialog = new VipTipDialog();
                        mOpenVipDialog.setArguments(bundle);
                        mOpenVipDialog.show(this, getSupportFragmentManager());
                    }
                }
            } else {
                if (mOpenVipDialog != null) {
                    mOpenVipDialog.dismiss();
                }
            }
        } else {
            if (mOpenVipDialog != null) {
                mOpenVipDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup from init; unregisterReceiver throws IllegalArgumentException if the
        // receiver was never registered.
        super.onDestroy();
        if(adControl!=null) {
            adControl.destroyView();
        }
        EventBus.getDefault().unregister(this);
        //注销广播
        unregisterReceiver(batteryBroadcastReceiver);
    }

    private void switchFragment(Fragment targetFragment) {
        // Hiding rather than replacing keeps each visited page alive with its state; the isAdded
        // test avoids adding a fragment twice, which throws IllegalStateException.
        if (mFragment != targetFragment) {
            //判断切换的Fragment是否已经被添加过
            if (!targetFragment.isAdded()) {
                //没被添加过 就隐藏当前的Fragment添加targetFragment
                getSupportFragmentManager().beginTransaction().hide(mFragment).add(R.id.fl, targetFragment).commit();
            } else {//添加过就隐藏当前的fragment 显示targetFragment
                getSupportFragmentManager().beginTransaction().hide(mFragment).show(targetFragment).commit();
            }
            mFragment = targetFragment;
        }
    }

    //打开或者关闭抽屉
    public void toggle() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawers();
        } else {
            drawer.openDrawer(GravityCompat.END);
        }
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed is not called, so this method itself never closes the activity;
        // without an open drawer it shows the two ads.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawers();
        } else {
            adControl.showTPAD(this);
            adControl.ShowCp(this,true);
        }
    }
}
