/*
 * Fills seven labels once in init from static BatteryInfo fields, InvokeUtil and the cache, so the
 * figures do not change while the screen stays open.
 */
package com.dravetix.battery.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.base.BatteryInfo;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.utils.InvokeUtil;
import com.dravetix.battery.view.ItemTitle;

/**
 * Battery health: the last readings held in BatteryInfo, the design capacity, the cached
 * estimated capacity and the loss between the two.
 */
public class HealthActivity extends BaseActivity {

    private TextView tv_battery_health;
    private TextView tv_battery_temp;
    private TextView tv_battery_voltage;
    private TextView tv_battery_tech;
    private TextView tv_battery_volume;
    private TextView tv_now_volume;
    private TextView tv_loss_level;

    @Override
    public int getLayoutID() {
        return R.layout.activity_health;
    }

    @Override
    public void init() {
        ItemTitle it_title = (ItemTitle) findViewById(R.id.it_title);
        it_title.setTv_title("电池健康");
        it_title.setBack(this);

        tv_battery_health = (TextView) findViewById(R.id.tv_battery_health);
        tv_battery_temp = (TextView) findViewById(R.id.tv_battery_temp);
        tv_battery_voltage = (TextView) findViewById(R.id.tv_battery_voltage);
        tv_battery_tech = (TextView) findViewById(R.id.tv_battery_tech);
        tv_battery_volume = (TextView) findViewById(R.id.tv_battery_volume);
        tv_now_volume = (TextView) findViewById(R.id.tv_now_volume);
        tv_loss_level = (TextView) findViewById(R.id.tv_loss_level);

        tv_battery_health.setText(BatteryInfo.getHealth(BatteryInfo.health));
        tv_battery_temp.setText(BatteryInfo.temperature + "°C");
        tv_battery_voltage.setText(BatteryInfo.voltage + "v");
        tv_battery_tech.setText(BatteryInfo.technology);

        double capacity = InvokeUtil.invokeGetBatteryCapacity(this);
        // The cast truncates, so 3000.9 shows as "3000mAh"; %s then prints the int.
        tv_battery_volume.setText(String.format("%smAh", (int) capacity));

        // The estimate is cached as a plain number of mAh; loss is computed as on the home tab.
        String volume = CacheUtils.getValueByKey(CacheUtils.BATTERY_ESTIMATE_VOLUME);
        // No cached estimate yet shows placeholders for both the estimate and the loss.
        if (TextUtils.isEmpty(volume)) {
            tv_now_volume.setText("暂无");
            tv_loss_level.setText("--");
        } else {
            tv_now_volume.setText(volume + "mAh");
            // Example: capacity 3000, cached "2700" gives 300 / 3000 * 100 = 10, shown "10%";
            // "2710" gives 9.67, cut to "9%". An estimate above capacity gives a negative percent,
            // and a cached value that is not an integer throws NumberFormatException here.
            double lossPercent = (capacity - Integer.valueOf(volume).intValue()) / capacity * 100;
            tv_loss_level.setText((int) lossPercent + "%");
        }
    }
}
