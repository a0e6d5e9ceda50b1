/*
 * Shows battery details and estimated usage times on two tabs. init reads the static values in
 * BatteryInfo, and the capacity from InvokeUtil, into the detail views. It picks the starting tab
 * from the "type" extra and fills in the time estimates through calculateLastTime. onClick
 * switches tabs by recoloring the two tab labels and showing one of the two panels.
 * goToBatteryInfoByType lets callers open the screen with that extra set.
 */
package com.dravetix.battery.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.ad.ADControl;
import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.base.BatteryInfo;
import com.dravetix.battery.utils.InvokeUtil;
import com.dravetix.battery.view.ItemTitle;

public class BatteryTestActivity extends BaseActivity {

    private TextView tv_available_time;
    private TextView tv_battery_info;
    private TextView tv_standby_time,tv_net_time,tv_phone_time,tv_video_call_time,tv_music_time,tv_location_time,tv_video_time;
    private LinearLayout ll_intel_model;
    private LinearLayout ll_time;
    private TextView tv_battery_health;
    private TextView tv_battery_temp;
    private TextView tv_battery_volume;
    private TextView tv_battery_tech;
    private TextView tv_now_volume;
    private TextView tv_battery_voltage;
    private String type;
    private ItemTitle it;

    @Override
    public int getLayoutID() {
        return R.layout.activity_battery_test;
    }

    @Override
    public void init() {
        it = (ItemTitle) findViewById(R.id.it);
        it.setTv_title("电池检测");
        it.setBack(this);

        tv_available_time = (TextView) findViewById(R.id.tv_available_time);
        tv_battery_info = (TextView) findViewById(R.id.tv_battery_info);
        tv_standby_time = (TextView) findViewById(R.id.tv_standby_time);
        tv_net_time = (TextView) findViewById(R.id.tv_net_time);
        tv_location_time = (TextView) findViewById(R.id.tv_location_time);
        tv_video_time = (TextView) findViewById(R.id.tv_video_time);
        tv_music_time = (TextView) findViewById(R.id.tv_music_time);
        tv_phone_time = (TextView) findViewById(R.id.tv_phone_time);
        tv_video_call_time = (TextView) findViewById(R.id.tv_video_call_time);
        ll_intel_model = (LinearLayout) findViewById(R.id.ll_intel_model);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_battery_health = (TextView) findViewById(R.id.tv_battery_health);
        tv_battery_temp = (TextView) findViewById(R.id.tv_battery_temp);
        tv_battery_volume = (TextView) findViewById(R.id.tv_battery_volume);
        tv_now_volume = (TextView) findViewById(R.id.tv_now_volume);
        tv_battery_voltage = (TextView) findViewById(R.id.tv_battery_voltage);
        tv_battery_tech = (TextView) findViewById(R.id.tv_battery_tech);

        tv_available_time.setOnClickListener(this);
        tv_battery_info.setOnClickListener(this);

        tv_battery_health.setText(BatteryInfo.getHealth(BatteryInfo.health));
        tv_battery_temp.setText(BatteryInfo.temperature+"°C");
        tv_battery_voltage.setText(BatteryInfo.voltage+"v");
        tv_battery_tech.setText(BatteryInfo.technology);

        // The capacity is truncated to a whole number before formatting, so 3999.7 shows as
        // "3999mAh".
        tv_battery_volume.setText(String.format("%smAh",(int)InvokeUtil.invokeGetBatteryCapacity(this)) );
        tv_now_volume.setText(BatteryInfo.battery_estimate_volume+"mAh");

        type = getIntent().getStringExtra("type");
        // performClick goes through onClick, so this has to stay after the listeners are set
        // above. Type "1" in any case opens the detail panel; any other value, null included,
        // leaves the layout's default panel.
        if (!TextUtils.isEmpty(type)&&type.equalsIgnoreCase("1")){
            tv_battery_info.performClick();
        }

        // The cast applies to levelPercent before the division, so 57 becomes 0.57 rather than
        // being cut to 0 by whole-number division.
        calculateLastTime( (float) BatteryInfo.levelPercent/100);

        // onResume uses adControl to add the ad, so it has to be set here.
        adControl = new ADControl();

    }

    @Override
    protected void onResume() {
        super.onResume();
        adControl.addAd((LinearLayout) findViewById(R.id.adLinearLayout), this);
    }

    /**
     * Any type string can be passed; only "1" changes the starting tab.
     */
    public static void goToBatteryInfoByType(Context context,String type) {
        Intent intent = new Intent(context, BatteryTestActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the two tab labels are handled here; other clicks reach only the superclass
        // handler.
        switch (view.getId()){
            case R.id.tv_available_time:
                tv_available_time.setTextColor(getResources().getColor(R.color.main_color));
                tv_battery_info.setTextColor(getResources().getColor(R.color.system_default_color));
                ll_intel_model.setVisibility(View.GONE);
                ll_time.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_battery_info:
                tv_available_time.setTextColor(getResources().getColor(R.color.system_default_color));
                tv_battery_info.setTextColor(getResources().getColor(R.color.main_color));
                ll_intel_model.setVisibility(View.VISIBLE);
                ll_time.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 计算大约使用时长
     *
     * @param percent 电池百分比
     */
    private void calculateLastTime(float percent) {
        double screenOn = InvokeUtil.invokeGetAveragePower(BatteryTestActivity.this, "screen.on");
        double screenFull = InvokeUtil.invokeGetAveragePower(BatteryTestActivity.this, "screen.full");
        double batteryCapacity = InvokeUtil.invokeGetBatteryCapacity(BatteryTestActivity.this);
        double wifiActive = InvokeUtil.invokeGetAveragePower(BatteryTestActivity.this, "wifi.active");
        // The base time in hours is the remaining charge (fraction times capacity) divided by a
        // draw of screen-on plus Wi-Fi active plus half of full screen. With 0.5, 4000, 100, 200
        // and 400 that is 2000 / 500 = 4.0 hours.
        double wifi = (percent * batteryCapacity) / (screenOn + wifiActive + screenFull / 2);

        Log.i("calculateLastTime", "screenOn: " + screenOn + "  screenFull: " + screenFull + "   batteryCapacity: "
                + batteryCapacity + "   wifiActive: " + wifiActive + "   wifi: " + wifi + "   percent: " + percent);
        // Each activity's time is the base time scaled by a fixed factor, so 4.0 hours gives 3.54
        // hours of network use.
        double net_time = wifi *0.885;
        double phone_time = wifi *0.602;
        double music_time = wifi*0.739;
        double video_time =  wifi*0.800;
        double video_call_time = wifi*0.519;
        // An available time of "0分钟", or none yet (the app started while charging), is taken to
        // mean charging.
        tv_standby_time.setText(BatteryInfo.available_time == null || BatteryInfo.available_time.equals("0分钟")?"充电中":BatteryInfo.available_time);
        // Hours are the truncated value and minutes are the fraction times 60. A phone time of
        // 2.408 hours gives 144.48 % 60 = 24.48, which prints "2小时 24分钟".
        tv_phone_time.setText(String.format("%s小时 %s分钟", (int) phone_time, (int) (phone_time * 60 % 60)));
        // The location row shows the unscaled base time.
        tv_location_time.setText(String.format("%s小时 %s分钟", (int) wifi, (int) (wifi * 60 % 60)));
        tv_net_time.setText(String.format("%s小时 %s分钟", (int) net_time, (int) (net_time * 60 % 60)));
        tv_video_time.setText(String.format("%s小时 %s分钟", (int) video_time, (int) (video_time * 60 % 60)));
        tv_music_time.setText(String.format("%s小时 %s分钟", (int) music_time, (int) (music_time * 60 % 60)));
        tv_video_call_time.setText(String.format("%s小时 %s分钟", (int) video_call_time, (int) (video_call_time * 60 % 60)));
    }

}
