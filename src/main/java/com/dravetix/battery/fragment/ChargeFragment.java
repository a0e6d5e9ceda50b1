/*
 * Drives the battery charge screen. startDo binds the views, registers on the EventBus and paints
 * a first frame from the static BatteryInfo snapshot. Every StatusEvent then re-runs getStatus,
 * which updates the status text, time estimate, step icons and info panels. It also opens or
 * closes charge records stored through LitePal, refreshes the capacity estimate kept in
 * CacheUtils, and starts or stops a Timer-driven charge animation. Temperature and level events
 * update only their own widgets. onDestroy unregisters from the bus and cancels the timer.
 */
package com.dravetix.battery.fragment;

import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseFragment;
import com.dravetix.battery.base.BatteryInfo;
import com.dravetix.battery.bean.CalendarDayDao;
import com.dravetix.battery.event.ElePercentEvent;
import com.dravetix.battery.event.StatusEvent;
import com.dravetix.battery.event.TemperatureEvent;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.utils.InvokeUtil;
import com.dravetix.battery.utils.PublicUtil;
import com.dravetix.battery.utils.SystemUtil;
import com.dravetix.battery.view.ChargeProgress;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * description：充电界面
 */
public class ChargeFragment extends BaseFragment {

    private TextView tv_temperature;
    private ChargeProgress cp, cp_charge;
    private TextView tv_ele_quantity, tv_status;
    private ImageView iv_one, iv_two, iv_three, iv_arrow_one, iv_arrow_two;
    private TextView tv_one, tv_two, tv_three;
    private LinearLayout ll_battery_info, ll_charge_info;
    private TextView tv_charge_time, tv_notice;
    private ImageView iv_charge_icon;
    private TextView tv_charge_voltage, tv_charge_current, tv_charge_type;
    private TextView tv_battery_volume, tv_default_volume, tv_battery_health, tv_voltage_current;
    private boolean unCharge = true;
    /**
     * Set when this instance sees a charging status and cleared on the next non-charging one. It
     * lives only in memory, so the record-closing branch of saveChargeRecord runs only after this
     * fragment has itself seen charging.
     */
    private boolean isCharging;
    private ProgressBar pb_ele_quantity;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_charge;
    }

    /**
     * Must run before any event arrives, because the subscriber methods write to the views looked
     * up here and registration happens at its start.
     */
    @Override
    public void startDo() {
        try {
            EventBus.getDefault().register(this);
            tv_temperature = rootView.findViewById(R.id.tv_temperature);
            cp = rootView.findViewById(R.id.cp);
            cp_charge = rootView.findViewById(R.id.cp_charge);
            title = rootView.findViewById(R.id.title);
            tv_ele_quantity = rootView.findViewById(R.id.tv_ele_quantity);
            tv_status = rootView.findViewById(R.id.tv_status);
            iv_one = rootView.findViewById(R.id.iv_one);
            iv_two = rootView.findViewById(R.id.iv_two);
            iv_three = rootView.findViewById(R.id.iv_three);
            iv_arrow_one = rootView.findViewById(R.id.iv_arrow_one);
            iv_arrow_two = rootView.findViewById(R.id.iv_arrow_two);
            tv_one = rootView.findViewById(R.id.tv_one);
            tv_two = rootView.findViewById(R.id.tv_two);
            tv_three = rootView.findViewById(R.id.tv_three);
            ll_battery_info = rootView.findViewById(R.id.ll_battery_info);
            ll_charge_info = rootView.findViewById(R.id.ll_charge_info);
            tv_charge_time = rootView.findViewById(R.id.tv_charge_time);
            tv_notice = rootView.findViewById(R.id.tv_notice);
            iv_charge_icon = rootView.findViewById(R.id.iv_charge_icon);
            tv_charge_voltage = rootView.findViewById(R.id.tv_charge_voltage);
            tv_charge_current = rootView.findViewById(R.id.tv_charge_current);
            tv_charge_type = rootView.findViewById(R.id.tv_charge_type);
            tv_battery_volume = rootView.findViewById(R.id.tv_battery_volume);
            tv_default_volume = rootView.findViewById(R.id.tv_default_volume);
            tv_battery_health = rootView.findViewById(R.id.tv_battery_health);
            tv_voltage_current = rootView.findViewById(R.id.tv_voltage_current);
            title.setTv_title("电池充电");
            title.setIv_charge_calendarVisible();
            pb_ele_quantity = rootView.findViewById(R.id.pb_ele_quantity);

            // These first values come from the static BatteryInfo fields. The subscriber methods
            // overwrite them as events arrive.
            tv_temperature.setText(BatteryInfo.temperature + "°C");
            cp.setProgress(BatteryInfo.levelPercent);
            tv_ele_quantity.setText(BatteryInfo.levelPercent + "%");
            // The capacity comes back as a floating value and is cast to whole mAh here. For
            // example, 3000.0 shows as 3000mAh.
            tv_default_volume.setText(String.format("%smAh", (int) InvokeUtil.invokeGetBatteryCapacity(getActivity())));
            tv_battery_volume.setText(CacheUtils.getValueByKey(CacheUtils.BATTERY_ESTIMATE_VOLUME, "未知") + "mAh");
            // Runs the whole status pipeline once, so the screen matches the current state before
            // the first StatusEvent.
            getStatus(BatteryInfo.status);
        } catch (Exception e) {
            // Any failure during setup is printed and shown to the user as a long toast, and the
            // rest of startDo is skipped.
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 估算电池健康程度
     */
    private void estimateBatteryHealth() {
        // Without a cached start percent, no charge session has been recorded, so nothing is
        // estimated and the label keeps whatever startDo set.
        if (TextUtils.isEmpty(CacheUtils.getValueByKey(CacheUtils.BATTERY_PERCENT))) {
            return;
        }
        int present = BatteryInfo.levelPercent;
        int startPercent = Integer.valueOf(CacheUtils.getValueByKey(CacheUtils.BATTERY_PERCENT));
        // CHARGING_TIME and BATTERY_PERCENT are written together by saveNewChargeRecord, so they
        // mark the same session start.
        long chargingTime = Long.valueOf(CacheUtils.getValueByKey(CacheUtils.CHARGING_TIME));
        int differences = present - startPercent;
        Log.i("111111", "电量差: " + differences);
        Log.i("111111", "时间差: " + calculationTime(System.currentTimeMillis() - chargingTime));
        Log.i("111111", "当前：" + present + "   旧的：" + startPercent);

        if (TextUtils.isEmpty(startPercent + "") || TextUtils.isEmpty(String.valueOf(chargingTime))) {
            tv_battery_volume.setText(BatteryInfo.battery_estimate_volume + "mAh");
            return;
        }
        // A new estimate is computed only when the level is exactly 5 points above the session
        // start and BatteryInfo holds no estimate yet. Every other call just shows the held value.
        // Because getStatus runs on each status event, the estimate is taken once per process.
        if (differences != 5 || !TextUtils.isEmpty(BatteryInfo.battery_estimate_volume)) {
            tv_battery_volume.setText(BatteryInfo.battery_estimate_volume + "mAh");
            return;
        }
        float time = calculationTime(System.currentTimeMillis() - chargingTime);
        // Volume equals hours times 4000. For example, a session starting at 40% that reaches 45%
        // after 3 minutes gives 0.05 h, so the estimate is 200 mAh.
        float volume = time * 2 * 20 * 100;
        // Clamps the estimate to the range 0 to the reported design capacity, kept as a plain
        // number of mAh since the screens add the unit.
        if (volume > InvokeUtil.invokeGetBatteryCapacity(getActivity())) {
            BatteryInfo.battery_estimate_volume = String.valueOf((int) InvokeUtil.invokeGetBatteryCapacity(getActivity()));
        } else if (volume < 0) {
            BatteryInfo.battery_estimate_volume = String.valueOf(0);
        } else {
            BatteryInfo.battery_estimate_volume = String.valueOf((int) volume);
        }
        Log.i("11111", "估算电量：" + BatteryInfo.battery_estimate_volume);
        CacheUtils.setValueByKey(CacheUtils.BATTERY_ESTIMATE_VOLUME, BatteryInfo.battery_estimate_volume + "");
        tv_battery_volume.setText(BatteryInfo.battery_estimate_volume + "mAh");

    }

    /**
     * Steps run in a set order. saveChargeRecord comes before estimateBatteryHealth, so a freshly
     * opened session has already cached its start percent and time, and its first estimate call
     * sees a difference of 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void getStatus(int status) {
        // 是否在充电
        if (BatteryInfo.isCharging(status)) {
            // At 100% the status text changes to the unplug prompt while the charging icon and
            // panels stay.
            if (BatteryInfo.levelPercent == 100) {
                tv_status.setText("充电中 ：已充满，请拔掉电源");
            } else {
                tv_status.setText("充电中 ：正在使用" + BatteryInfo.getPlugged(BatteryInfo.plugged));
            }
            chargingState(BatteryInfo.levelPercent, BatteryInfo.plugged);
            iv_charge_icon.setImageResource(R.mipmap.charging);
        } else {
            tv_status.setText("使用中 ：当前未充电");
            getAvailableTime();
            iv_charge_icon.setImageResource(R.mipmap.using);
        }

        setImageShow(status);
        setBatteryInfoShow(status);
        saveChargeRecord(status);
        estimateBatteryHealth();
        charge(status);
    }

    /**
     * 保存充电记录
     */
    private void saveChargeRecord(int status) {
        // A new record starts only when none exists or the last one already has both end fields.
        // Repeated charging events during one session therefore reuse the open record instead of
        // adding duplicates.
        if (BatteryInfo.isCharging(status)) {
            isCharging = true;
            // The newest record of any day, so a charge past midnight stays one session.
            List<CalendarDayDao> cddList = LitePal.findAll(CalendarDayDao.class);
            if (cddList == null || cddList.size() == 0) {
                saveNewChargeRecord();
            } else {
                CalendarDayDao cddo = cddList.get(cddList.size() - 1);
                if (!TextUtils.isEmpty(cddo.getEndTime()) && !TextUtils.isEmpty(cddo.getEndPower())) {
                    saveNewChargeRecord();
                }
            }

        } else if (isCharging) {
            isCharging = false;
            List<CalendarDayDao> cddList = LitePal.findAll(CalendarDayDao.class);
            if (cddList != null && cddList.size() > 0) {
                CalendarDayDao cddo = cddList.get(cddList.size() - 1);
                // Only an open record is closed, so a second non-charging event cannot overwrite
                // an end time already stored.
                if (TextUtils.isEmpty(cddo.getEndPower()) || TextUtils.isEmpty(cddo.getEndTime())) {
                    cddo.setEndTime(PublicUtil.getNowTime());
                    cddo.setEndPower(BatteryInfo.levelPercent + "%");
                    cddo.save();
                }
            }
        }
    }

    /**
     * 保存新的充电记录
     */
    private void saveNewChargeRecord() {
        // The record is saved with empty end fields, which is what saveChargeRecord treats as an
        // open session. The cache writes below give estimateBatteryHealth its starting point.
        CalendarDayDao cddo = new CalendarDayDao();
        cddo.setCharge(true);
        cddo.setDay(PublicUtil.getNowYear() + "-" + PublicUtil.getNowMonth() + "-" + PublicUtil.getNowDay());
        cddo.setBeginTime(PublicUtil.getNowTime());
        cddo.setBeginPower(BatteryInfo.levelPercent + "%");
        cddo.save();
        CacheUtils.setValueByKey(CacheUtils.CHARGING_TIME, System.currentTimeMillis() + "");
        CacheUtils.setValueByKey(CacheUtils.BATTERY_PERCENT, BatteryInfo.levelPercent + "");
        Log.i("11111", "缓存电量：" + BatteryInfo.levelPercent);
    }

    //设置充电的相关信息
    private void setBatteryInfoShow(int status) {
        // Exactly one of the two panels is visible at a time. The charge panel shows voltage,
        // current and plug type, and the battery panel shows health plus voltage and current.
        if (BatteryInfo.isCharging(status)) {
            ll_battery_info.setVisibility(View.GONE);
            ll_charge_info.setVisibility(View.VISIBLE);
            tv_charge_voltage.setText(BatteryInfo.voltage + "v");
            tv_charge_current.setText(BatteryInfo.current);
            tv_charge_type.setText(BatteryInfo.getPlugged(BatteryInfo.plugged));
        } else {
            ll_battery_info.setVisibility(View.VISIBLE);
            ll_charge_info.setVisibility(View.GONE);
            tv_battery_health.setText(BatteryInfo.getHealth(BatteryInfo.health));
            tv_voltage_current.setText(BatteryInfo.voltage + "V" + "/" + BatteryInfo.current);
        }
    }

    //设置图片的颜色状态
    private void setImageShow(int status) {
        // Sets a three-step indicator. At 100% while charging, all steps are green. When charging
        // below 100%, the first two are green and the third is gray. When not charging, all are
        // gray.
        if (BatteryInfo.isCharging(status)) {
            if (BatteryInfo.levelPercent == 100) {
                iv_one.setBackgroundResource(R.drawable.green_circle);
                iv_one.setImageResource(R.mipmap.fast_charge_icon);
                iv_two.setBackgroundResource(R.drawable.green_circle);
                iv_two.setImageResource(R.mipmap.circle_charge);
                iv_three.setBackgroundResource(R.drawable.green_circle);
                iv_three.setImageResource(R.mipmap.juanliu_charge);
                iv_arrow_one.setImageResource(R.mipmap.charge_in_arrow);
                iv_arrow_two.setImageResource(R.mipmap.charge_in_arrow);
                tv_one.setTextColor(getResources().getColor(R.color.main_color));
                tv_two.setTextColor(getResources().getColor(R.color.main_color));
                tv_three.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                iv_one.setBackgroundResource(R.drawable.green_circle);
                iv_one.setImageResource(R.mipmap.fast_charge_icon);
                iv_two.setBackgroundResource(R.drawable.green_circle);
                iv_two.setImageResource(R.mipmap.circle_charge);
                iv_three.setBackgroundResource(R.drawable.gray_circle);
                iv_three.setImageResource(R.mipmap.juanliu_uncharge);
                iv_arrow_one.setImageResource(R.mipmap.charge_in_arrow);
                iv_arrow_two.setImageResource(R.mipmap.arrow_right_uncharge);
                tv_one.setTextColor(getResources().getColor(R.color.main_color));
                tv_two.setTextColor(getResources().getColor(R.color.main_color));
                tv_three.setTextColor(getResources().getColor(R.color.gray_color));
            }

        } else {
            iv_one.setBackgroundResource(R.drawable.gray_circle);
            iv_one.setImageResource(R.mipmap.fast_uncharge);
            iv_two.setBackgroundResource(R.drawable.gray_circle);
            iv_two.setImageResource(R.mipmap.circle_uncharge);
            iv_three.setBackgroundResource(R.drawable.gray_circle);
            iv_three.setImageResource(R.mipmap.juanliu_uncharge);
            iv_arrow_one.setImageResource(R.mipmap.arrow_right_uncharge);
            iv_arrow_two.setImageResource(R.mipmap.arrow_right_uncharge);
            tv_one.setTextColor(getResources().getColor(R.color.gray_color));
            tv_two.setTextColor(getResources().getColor(R.color.gray_color));
            tv_three.setTextColor(getResources().getColor(R.color.gray_color));
        }
    }


    /**
     * A single slot shared by the timer task, which writes it, and the handler, which reads it. It
     * is created only once, from the level at the first charge call, so it keeps its value across
     * later sessions of this fragment.
     */
    int[] progress;
    Timer timer;
    /**
     * This handler has no explicit looper, so it uses the looper of the thread that constructs the
     * fragment. That lets the timer thread hand view updates to that thread through
     * sendEmptyMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            cp_charge.setChargeProgress(progress[0]);
            return false;
        }
    });
    /**
     * True while a task is scheduled. It keeps repeated charging events from stacking extra
     * one-second tasks on the same Timer.
     */
    boolean isRunning;

    //充电动画
    private void charge(int status) {
        int currentBatteryPercent = BatteryInfo.levelPercent;
        // At level 0 the method does nothing, so neither a start nor a stop happens on that call.
        if (currentBatteryPercent == 0) {
            return;
        }
        if (progress == null) {
            progress = new int[]{currentBatteryPercent};
        }
        if (BatteryInfo.isCharging(status)) {
            if (isRunning) {
                return;
            }

            if (timer == null) {
                timer = new Timer();
            }
            // Clears cancelled tasks from the reused Timer's queue before a new one is scheduled.
            timer.purge();
            isRunning = true;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.i("11111", "progress：" + progress[0]);
                    // Loops the animation from the current level up to 100. For example, if the
                    // progress has reached 100 while the battery is at 80, it resets to 80 and
                    // then steps to 81. When both are 100, neither branch changes it and the ring
                    // stays full.
                    if (progress[0] == 100 && BatteryInfo.levelPercent != 100) {
                        progress[0] = BatteryInfo.levelPercent;
                    }
                    if (progress[0] != 100 || BatteryInfo.levelPercent != 100) {
                        progress[0] = progress[0] + 1;
                    }
                    // Each tick fires once a second, starting immediately, and the handler then
                    // draws whatever value progress holds at that moment.
                    handler.sendEmptyMessage(0);

                }
            }, 0, 1000);
            cp_charge.setVisibility(View.VISIBLE);
        } else {
            // A null timer means no animation is running, so the stop path is skipped and
            // cp_charge keeps its current visibility.
            if (timer == null) {
                return;
            }
            isRunning = false;
            timer.cancel();
            timer = null;
            // Resets the ring before hiding it, so the next charge session does not briefly show
            // the old value.
            cp_charge.setChargeProgress(0);
            cp_charge.setVisibility(View.GONE);
        }
    }

    //获取续航时间
    private void getAvailableTime() {
        // Remaining time equals charge left divided by a draw that grows with brightness. For
        // example, with capacity 3000, level 50, screen.on 100, screen.full 400 and brightness
        // 255, the result is 1500 / (100 + 200) = 5 hours. The result is also stored in
        // BatteryInfo.available_time for use elsewhere.
        double capacity = InvokeUtil.invokeGetBatteryCapacity(getActivity());
        double screenOn = InvokeUtil.invokeGetAveragePower(getActivity(), "screen.on");
        double screenFull = InvokeUtil.invokeGetAveragePower(getActivity(), "screen.full");

        // Caps brightness at 255, so the brightness factor never exceeds 1.
        int brightness = SystemUtil.getScreenBrightness(getActivity()) <= 255 ? SystemUtil.getScreenBrightness(getActivity()) : 255;

        double availableHour = capacity * ((double) BatteryInfo.levelPercent / 100) / (screenOn + screenFull / 2 * (brightness / 255.0F));
        int hour = (int) availableHour;
        // Minutes are the fractional part of the hours. For example, 2.5 h gives 150 % 60 = 30 and
        // shows as 2小时30分钟. Below one hour, only the minutes are shown.
        int minute = (int) ((availableHour * 60) % 60);
        if (availableHour < 1) {
            tv_charge_time.setText(String.format("%s分钟", String.valueOf(minute)));
            BatteryInfo.available_time = String.format("%s分钟", String.valueOf(minute));
        } else {
            tv_charge_time.setText(String.format("%s小时%s分钟", String.valueOf(hour), String.valueOf(minute)));
            BatteryInfo.available_time = String.format("%s小时%s分钟", String.valueOf(hour), String.valueOf(minute));
        }
        tv_notice.setText("续航时间");
    }


    //充电状态下的预计充满耗时
    private void chargingState(int currentBatteryPercent, int plugged) {
        // The time to full assumes 1500 per hour on AC and 500 per hour on USB. With capacity
        // 3000, AC takes 1.2 minutes per percent, so at 40% the 60 percent left take 72 minutes,
        // shown as 1 hour 12 minutes. USB takes 3.6 minutes per percent under the same inputs.
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                double acMinutesPerPercent = InvokeUtil.invokeGetBatteryCapacity(getActivity()) / 1500 * 60 / 100;
                double acMinutes = (100 - currentBatteryPercent) * acMinutesPerPercent;
                int acHour = (int) (acMinutes / 60);
                int acMinute = (int) ((InvokeUtil.invokeGetBatteryCapacity(getActivity()) / 1500 * 60 / 100 * (100 - currentBatteryPercent)) % 60);
                // An hour or more is never full, so the notice says the time to full.
                if (acHour >= 1) {
                    tv_charge_time.setText(String.format("%s小时%s分钟", String.valueOf(acHour), String.valueOf(acMinute)));
                    tv_notice.setText("预计充满");
                    return;
                } else {
                    if (currentBatteryPercent == 100) {
                        tv_notice.setText("已充满");
                    } else {
                        tv_notice.setText("预计充满");
                    }
                    tv_charge_time.setText(String.format("%s分钟", String.valueOf(acMinute)));
                }

                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                double usbMinutesPerPercent = InvokeUtil.invokeGetBatteryCapacity(getActivity()) / 500 * 60 / 100;
                double usbMinutes = (100 - currentBatteryPercent) * usbMinutesPerPercent;
                int usbHour = (int) (usbMinutes / 60);
                int usbMinute = (int) ((InvokeUtil.invokeGetBatteryCapacity(getActivity()) / 500 * 60 / 100 * (100 - currentBatteryPercent)) % 60);
                if (usbHour >= 1) {
                    tv_charge_time.setText(String.format("%s小时%s分钟", String.valueOf(usbHour), String.valueOf(usbMinute)));
                    tv_notice.setText("预计充满");
                    return;
                } else {
                    if (currentBatteryPercent == 100) {
                        tv_notice.setText("已充满");
                    } else {
                        tv_notice.setText("预计充满");
                    }
                    tv_charge_time.setText(String.format("%s分钟", String.valueOf(usbMinute)));
                }

                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                InvokeUtil.invokeGetBatteryCapacity(getActivity());
                InvokeUtil.invokeGetBatteryCapacity(getActivity());
                break;
            default:
                return;
        }
        // Reached only through a break, never from the one-hour-or-more or default paths, which
        // return. It sets the notice again from the level alone.
        if (currentBatteryPercent == 100) {
            tv_notice.setText("已充满");
        } else {
            tv_notice.setText("预计充满");
        }
    }

    //--------------------------------------------------------------
    //                         eventBus更新界面
    //--------------------------------------------------------------

    /**
     * 温度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TemperatureEvent(TemperatureEvent event) {
        // Events are delivered on the main thread, so these subscribers can write to views
        // directly.
        if(event != null){
            tv_temperature.setText(event.getTemperature() + "°C");
        }
    }

    /**
     * 电量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ElePercentEvent(ElePercentEvent event) {
        if(event != null){
            // Updates only the level ring and text. The animation, time estimate and capacity
            // estimate refresh only when a StatusEvent arrives.
            cp.setProgress(event.getLevelPercent());
            tv_ele_quantity.setText(event.getLevelPercent() + "%");
        }
    }

    /**
     * 充电状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StatusEvent(StatusEvent event) {
        if(event != null){
            // Each status event re-runs the full getStatus pipeline, including the database and
            // cache writes, even when the status has not changed.
            getStatus(event.getStatus());
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in startDo, so the bus holds no reference to a destroyed
        // fragment; the charge animation's timer stops with it.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 时间毫秒转小时的方法
     */
    private float calculationTime(long time) {
        // Converts milliseconds to fractional hours. For example, 5,400,000 ms is 5400 s, which is
        // 90 minutes, so the method returns 1.5.
        float seconds = (float) time / 1000;
        float min = seconds / 60;
        float hour = min / 60;
        return hour;
    }
}
