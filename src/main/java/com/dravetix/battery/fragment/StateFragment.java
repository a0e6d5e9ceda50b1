/*
 * Shows the battery status screen: temperature, health, charge level, the estimated time left or
 * time to full, and a loss percentage measured against a cached estimated capacity. startDo
 * registers with EventBus, binds the views and fills them from the static BatteryInfo values. The
 * main-thread subscribers then refresh single views as events arrive. A status event runs
 * getStatus, which switches the full/charging/in-use labels and fills the time text through
 * chargingState or getAvailableTime. getStatus then calls charge, which starts or stops a
 * one-second Timer that animates a charging bar through the shared progress array and the handler.
 */
package com.dravetix.battery.fragment;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravetix.battery.MainActivity;
import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseFragment;
import com.dravetix.battery.base.BatteryInfo;
import com.dravetix.battery.event.ElePercentEvent;
import com.dravetix.battery.event.HealthEvent;
import com.dravetix.battery.event.SaveModelEvent;
import com.dravetix.battery.event.StatusEvent;
import com.dravetix.battery.event.TemperatureEvent;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.ui.BatteryTestActivity;
import com.dravetix.battery.ui.ChargeHistoryActivity;
import com.dravetix.battery.ui.ConsumeTestActivity;
import com.dravetix.battery.ui.HealthActivity;
import com.dravetix.battery.utils.InvokeUtil;
import com.dravetix.battery.utils.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StateFragment extends BaseFragment {

    private LinearLayout ll_battery_info;
    private LinearLayout ll_battery_health;
    private LinearLayout ll_save_model;
    private LinearLayout ll_cost_test;
    private LinearLayout ll_charge_history;

    private TextView tv_available_time;
    private TextView tv_loss_level;
    private TextView tv_ele_quantity;
    private TextView tv_full_charge;
    private TextView tv_charging;
    private TextView tv_using;
    private TextView tv_full_charge_time;
    private ProgressBar pb_ele_quantity;
    private ProgressBar pb_charge_quantity;

    /**
     * Created lazily by charge when charging starts and set back to null when it stops, so a null
     * timer means no animation task is scheduled.
     */
    Timer timer;
    /**
     * A one-element array lets the TimerTask's anonymous class change the value that the handler
     * reads. It is seeded once, from the level at the first charge call.
     */
    int[] progress;
    /**
     * Guards charge so that repeated charging statuses don't schedule a second task on the same
     * timer; it is cleared only in the not-charging branch.
     */
    boolean isRunning;

    /**
     * Bound to the looper of the thread that builds the fragment; the timer thread posts an empty
     * message on each tick, so the progress bar is only set from here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            pb_charge_quantity.setProgress(progress[0]);
            return false;
        }
    });

    private TextView tv_notice;
    private TextView tv_temperature;
    private TextView tv_battery_health;
    private TextView tv_save_model;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_state;
    }

    @Override
    public void startDo() {

        // Paired with the unregister in onDestroy; the subscriber methods below write to the views
        // bound next and rely on them being non-null.
        EventBus.getDefault().register(this);

        title = rootView.findViewById(R.id.title);
        title.setTv_title(getString(R.string.app_name));

        tv_temperature = rootView.findViewById(R.id.tv_temperature);
        tv_full_charge_time = rootView.findViewById(R.id.tv_full_charge_time);
        tv_available_time = rootView.findViewById(R.id.tv_available_time);
        tv_loss_level = rootView.findViewById(R.id.tv_loss_level);
        tv_battery_health = rootView.findViewById(R.id.tv_battery_health);
        tv_ele_quantity = rootView.findViewById(R.id.tv_ele_quantity);
        tv_charging = rootView.findViewById(R.id.tv_charging);
        tv_full_charge = rootView.findViewById(R.id.tv_full_charge);
        tv_using = rootView.findViewById(R.id.tv_using);

        pb_ele_quantity = rootView.findViewById(R.id.pb_ele_quantity);
        pb_charge_quantity = rootView.findViewById(R.id.pb_charge_quantity);

        tv_notice = rootView.findViewById(R.id.tv_notice);

        ll_battery_info = rootView.findViewById(R.id.ll_battery_info);
        ll_battery_health = rootView.findViewById(R.id.ll_battery_health);
        ll_save_model = rootView.findViewById(R.id.ll_save_model);
        ll_cost_test = rootView.findViewById(R.id.ll_cost_test);
        ll_charge_history = rootView.findViewById(R.id.ll_charge_history);

        tv_save_model = rootView.findViewById(R.id.tv_save_model);

        // Fills the views from the last values cached in BatteryInfo, so the screen shows data
        // before the first event arrives.
        tv_temperature.setText(BatteryInfo.temperature + "°C");
        tv_battery_health.setText(BatteryInfo.getHealth(BatteryInfo.health));

        pb_ele_quantity.setProgress(BatteryInfo.levelPercent);
        tv_ele_quantity.setText(BatteryInfo.levelPercent + "%");

        // Runs the full status path once, which also fills the time text and may start the
        // charging animation.
        getStatus(BatteryInfo.status);

        ll_battery_info.setOnClickListener(this);
        ll_battery_health.setOnClickListener(this);
        ll_save_model.setOnClickListener(this);
        ll_cost_test.setOnClickListener(this);
        ll_charge_history.setOnClickListener(this);

        showLossLevel();
    }

    /**
     * Estimates time left with the screen on as remaining charge over draw: capacity × level /
     * 100, divided by screen.on plus half of screen.full scaled by brightness / 255. For example,
     * capacity 3000, level 50, screen.on 100, screen.full 400 and brightness 255 give 1500 / (100
     * + 200) = 5.0, shown as 5小时0分钟 in both texts and stored in BatteryInfo.available_time.
     */
    private void getAvailableTime() {
        double capacity = InvokeUtil.invokeGetBatteryCapacity(getActivity());
        double screenOn = InvokeUtil.invokeGetAveragePower(getActivity(), "screen.on");
        double screenFull = InvokeUtil.invokeGetAveragePower(getActivity(), "screen.full");

        // Capped at 255, the top of the scale the formula divides by, so the brightness factor
        // stays at most 1.
        int brightness = SystemUtil.getScreenBrightness(getActivity()) <= 255 ? SystemUtil.getScreenBrightness(getActivity()) : 255;

        double doublePercent = BatteryInfo.levelPercent;
        double availableHour = capacity * (doublePercent / 100) / (screenOn + ((screenFull / 2) * (brightness / 255.0F)));
        int hour = (int) availableHour;
        // Minutes come from the fractional hours: 2.75 gives 2.75 × 60 = 165, and 165 % 60 = 45,
        // so the text reads 2 hours 45 minutes.
        int minute = (int) (availableHour * 60 % 60);

        // Under one hour only minutes are formatted, because hour would be 0.
        if (availableHour < 1) {
            tv_full_charge_time.setText(String.format("%s分钟", String.valueOf(minute)));
            tv_available_time.setText(String.format("当前电量可用%s分钟", String.valueOf(minute)));
            BatteryInfo.available_time= String.format("%s分钟", String.valueOf(minute));
        } else {
            tv_full_charge_time.setText(String.format("%s小时%s分钟", String.valueOf(hour), String.valueOf(minute)));
            tv_available_time.setText(String.format("当前电量可用%s小时%s分钟", String.valueOf(hour), String.valueOf(minute)));
            BatteryInfo.available_time=String.format("%s小时%s分钟", String.valueOf(hour), String.valueOf(minute));
        }

        tv_notice.setText("续航时间");
    }

    /**
     * Starts or stops the charging animation. While charging, one task ticks every second and
     * raises progress[0] by one. When progress[0] reaches 100 while the real level is below 100,
     * it drops back to the level, so the bar climbs from the level to 100 and repeats. When both
     * are 100, the bar stays at 100. When not charging, the timer is cancelled and discarded and
     * the bar is hidden.
     */
    private void charge(int status) {
        int level = BatteryInfo.levelPercent;
        // At level 0 the method returns before either branch, so an existing timer is neither
        // started nor stopped.
        if (level == 0) return;

        // Seeded only on the first call; later calls keep the animated value, which the tick
        // resets against the live level once it hits 100.
        if (progress == null) {
            progress = new int[]{level};
        }

        if (BatteryInfo.isCharging(status)) {
            if (!isRunning) {

                if (timer == null) {
                    timer = new Timer();
                }
                // purge only drops cancelled tasks from the timer's queue and does not stop a
                // scheduled one.
                timer.purge();

                isRunning = true;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Reads BatteryInfo.levelPercent live on every tick, so level changes that
                        // arrive without a status event still steer the loop.
                        if (progress[0] == 100 && BatteryInfo.levelPercent != 100) {
                            progress[0] = BatteryInfo.levelPercent;
                        }
                        if (progress[0] != 100 || BatteryInfo.levelPercent != 100) {
                            progress[0]++;
                        }
                        // The tick runs on the Timer's own thread, so the view update is handed to
                        // the handler.
                        handler.sendEmptyMessage(0);
                    }
                }, 0, 1000);

                pb_charge_quantity.setVisibility(View.VISIBLE);

            }
        } else {
            // Without a timer there is nothing to stop, so the bar's visibility and progress are
            // left as they are.
            if (timer == null) return;
            isRunning = false;
            timer.cancel();
            // Nulling it lets the next charging status build a fresh Timer, since a cancelled
            // java.util.Timer cannot schedule tasks again.
            timer = null;
            pb_charge_quantity.setProgress(0);
            pb_charge_quantity.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the time-to-full text from the plug type, assuming a fixed charging rate per type; any
     * plug value other than AC or USB leaves both texts as they were.
     */
    private void chargingState(int levelPercent, int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                double acCapacity = InvokeUtil.invokeGetBatteryCapacity(getActivity());
                // time to full: capacity / 1500 mA, scaled by the remaining percentage
                double acFullHour = (acCapacity / 1500 * 60 / 100 * (100 - levelPercent)) / 60;
                // For example, capacity 3000 at level 50: 3000 / 1500 × 60 / 100 × 50 = 60
                // minutes, so acFullHour is 1.0 and acFullMinute is 0, which shows "1小时0分钟".
                double acFullMinute = (InvokeUtil.invokeGetBatteryCapacity(getActivity()) / 1500 * 60 / 100 * (100 - levelPercent)) % 60;
                // From one hour up, both parts are shown; below that only minutes are shown, and
                // the notice changes once the level is 100.
                if (acFullHour >= 1) {
                    tv_full_charge_time.setText(String.format("%s小时%s分钟", String.valueOf((int) acFullHour), String.valueOf((int) acFullMinute)));
                    tv_notice.setText("预计充满");
                } else {
                    if (levelPercent == 100) {
                        tv_notice.setText("已充满");
                    } else {
                        tv_notice.setText("预计充满");
                    }
                    tv_full_charge_time.setText(String.format("%s分钟", String.valueOf((int) acFullMinute)));
                }
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                double usbCapacity = InvokeUtil.invokeGetBatteryCapacity(getActivity());
                // time to full: capacity / 500 mA, scaled by the remaining percentage
                double usbFullHour = (usbCapacity / 500 * 60 / 100 * (100 - levelPercent)) / 60;
                double usbFullMinute = (InvokeUtil.invokeGetBatteryCapacity(getActivity()) / 500 * 60 / 100 * (100 - levelPercent)) % 60;
                // USB uses 500 in place of 1500. For example, capacity 3000 at level 80 gives 3000
                // / 500 × 60 / 100 × 20 = 72 minutes, so usbFullHour is 1.2 and usbFullMinute is
                // 12, shown as 1小时12分钟.
                if (usbFullHour >= 1) {
                    tv_full_charge_time.setText(String.format("%s小时%s分钟", String.valueOf((int) usbFullHour), String.valueOf((int) usbFullMinute)));
                    tv_notice.setText("预计充满");
                } else {
                    if (levelPercent == 100) {
                        tv_notice.setText("已充满");
                    } else {
                        tv_notice.setText("预计充满");
                    }
                    tv_full_charge_time.setText(String.format("%s分钟", String.valueOf((int) usbFullMinute)));
                }
                break;
            // The wireless branch only reads the capacity, so the time and notice texts keep their
            // previous values.
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                InvokeUtil.invokeGetBatteryCapacity(getActivity());
                InvokeUtil.invokeGetBatteryCapacity(getActivity());
                break;

        }
    }

    /**
     * Each subscriber is delivered on the main thread, so it can set views directly; the null
     * check skips a missing event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TemperatureEvent(TemperatureEvent event) {
        if (event != null) {
            tv_temperature.setText(event.getTemperature() + "°C");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SaveModelEvent(SaveModelEvent event) {
        if (event != null) {
            tv_save_model.setText(event.getModel());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HealthEvent(HealthEvent event) {
        if (event != null) {
            tv_battery_health.setText(BatteryInfo.getHealth(event.getHealth()));
        }
    }

    /**
     * Status events take the full getStatus path, which can restart or stop the animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StatusEvent(StatusEvent event) {
        if (event != null) {
            getStatus(event.getStatus());
        }
    }

    /**
     * Only the level bar and text change here; the time estimates are recomputed on the next
     * status event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ElePercentEvent(ElePercentEvent event) {
        if (event != null) {
            pb_ele_quantity.setProgress(event.getLevelPercent());
            tv_ele_quantity.setText(event.getLevelPercent() + "%");
        }
    }

    /**
     * Picks one of three labels: full when charging at 100, charging below 100, and in use
     * otherwise. While charging, the time text becomes time to full; otherwise it becomes time
     * left. Level and plug type come from BatteryInfo rather than the event, and every path ends
     * in charge.
     */
    private void getStatus(int status) {
        if (BatteryInfo.isCharging(status)) {

            if (BatteryInfo.levelPercent == 100) {
                tv_full_charge.setVisibility(View.VISIBLE);
                tv_charging.setVisibility(View.GONE);
                tv_using.setVisibility(View.GONE);
            } else {
                tv_full_charge.setVisibility(View.GONE);
                tv_charging.setVisibility(View.VISIBLE);
                tv_using.setVisibility(View.GONE);
            }

            chargingState(BatteryInfo.levelPercent, BatteryInfo.plugged);
            // INVISIBLE rather than GONE keeps the text's layout space while it is hidden during
            // charging.
            tv_available_time.setVisibility(View.INVISIBLE);

        } else {

            tv_available_time.setVisibility(View.VISIBLE);
            tv_full_charge.setVisibility(View.GONE);
            tv_charging.setVisibility(View.GONE);
            tv_using.setVisibility(View.VISIBLE);

            getAvailableTime();
        }

        charge(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_battery_info:
                //Jump to Battery Information
                BatteryTestActivity.goToBatteryInfoByType(getActivity(), "1");
                break;
            case R.id.ll_battery_health:
                startActivity(new Intent(getActivity(), HealthActivity.class));
                break;
            // This row casts the host activity to MainActivity, so the fragment must be hosted by
            // MainActivity for this click.
            case R.id.ll_save_model:
                ((MainActivity) getActivity()).gotoModel();
                break;
            case R.id.ll_cost_test:
                startActivity(new Intent(getActivity(), ConsumeTestActivity.class));
                break;
            case R.id.ll_charge_history:
                startActivity(new Intent(getActivity(), ChargeHistoryActivity.class));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Recomputes the loss text each time the fragment is shown again after being hidden.
        if (!hidden) showLossLevel();
    }

    @Override
    public boolean getUserVisibleHint() {
        // Also recomputes the loss text on every query of the visibility hint, before returning
        // the inherited value.
        showLossLevel();
        return super.getUserVisibleHint();
    }

    /**
     * On the first call, 95% of the reported capacity is stored as the estimated volume. BatteryInfo
     * keeps the value read before that write (still empty, so the charge tab may estimate it once);
     * the loss is computed from the stored value, so it shows from the first call on.
     */
    private void showLossLevel() {

        String volume = CacheUtils.getValueByKey(CacheUtils.BATTERY_ESTIMATE_VOLUME);

        if (TextUtils.isEmpty(volume)) {
            // Stored as the truncated int's decimal string, which Integer.valueOf below parses.
            CacheUtils.setValueByKey(CacheUtils.BATTERY_ESTIMATE_VOLUME, "" + (int) (InvokeUtil.invokeGetBatteryCapacity(getActivity()) * 0.95));
        }
        BatteryInfo.battery_estimate_volume = volume;
        volume = CacheUtils.getValueByKey(CacheUtils.BATTERY_ESTIMATE_VOLUME);

        if (!TextUtils.isEmpty(volume)) {
            double capacity = InvokeUtil.invokeGetBatteryCapacity(getActivity());
            // Loss is the share of the reported capacity above the stored estimate: capacity 4000
            // with a stored 3800 gives (4000 − 3800) / 4000 × 100 = 5, shown as 5%.
            double lossPercent = (capacity - Integer.valueOf(volume).intValue()) / InvokeUtil.invokeGetBatteryCapacity(getActivity()) * 100;
            tv_loss_level.setText((int) lossPercent + "%");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Cancelling stops the timer's thread from posting ticks after the fragment is destroyed;
        // the field itself is not nulled.
        if (timer != null) {
            timer.cancel();
        }
    }
}
