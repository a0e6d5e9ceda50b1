/*
 * Shows the toolbox tab, where each of six rows opens a tool screen. The power test, memory
 * cleanup and cooling rows first call PublicUtil.isVIP and open nothing when it returns false. The
 * memory cleanup and cooling rows open the success screen instead once the static is_clear or
 * is_cooling flag is set; both flags are reset when this fragment is destroyed.
 */
package com.dravetix.battery.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.base.BaseFragment;
import com.dravetix.battery.ui.BatteryTestActivity;
import com.dravetix.battery.ui.ChargeHistoryActivity;
import com.dravetix.battery.ui.CleanSuccessActivity;
import com.dravetix.battery.ui.ClearMemoryActivity;
import com.dravetix.battery.ui.ConsumeTestActivity;
import com.dravetix.battery.ui.CoolingActivity;
import com.dravetix.battery.ui.HealthActivity;
import com.dravetix.battery.utils.PublicUtil;

public class ToolFragment extends BaseFragment {

    private LinearLayout ll_power_test;
    private LinearLayout ll_clear_memory;
    private LinearLayout ll_battery_test;
    private LinearLayout ll_charge_calendar;
    private LinearLayout ll_battery_health;
    private LinearLayout ll_battery_cooling;

    private ImageView iv_power_test;
    private ImageView iv_clear_memory;
    private ImageView iv_battery_test;
    private ImageView item_charge_calendar;
    private ImageView iv_battery_health;
    private ImageView iv_battery_cooling;

    /**
     * Public and static, so both flags outlive a single fragment instance and can be set from any
     * class until onDestroy clears them.
     */
    public static boolean is_clear;
    public static boolean is_cooling;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_tool;
    }

    @Override
    public void startDo() {
        title = rootView.findViewById(R.id.title);
        title.setTv_title("省电工具箱");

        ll_power_test = rootView.findViewById(R.id.ll_power_test);
        ll_clear_memory = rootView.findViewById(R.id.ll_clear_memory);
        ll_battery_test = rootView.findViewById(R.id.ll_battery_test);
        ll_charge_calendar = rootView.findViewById(R.id.ll_charge_calendar);
        ll_battery_health = rootView.findViewById(R.id.ll_battery_health);
        ll_battery_cooling = rootView.findViewById(R.id.ll_battery_cooling);

        ll_power_test.setOnClickListener(this);
        ll_clear_memory.setOnClickListener(this);
        ll_battery_test.setOnClickListener(this);
        ll_charge_calendar.setOnClickListener(this);
        ll_battery_health.setOnClickListener(this);
        ll_battery_cooling.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The inherited click handling runs first for every click, before the row switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_power_test:
                // Returning here skips the break, but there is nothing after the switch, so the
                // effect is only that no screen opens.
                if (!PublicUtil.isVIP((BaseActivity) getActivity())) return;
                startActivity(new Intent(getActivity(), ConsumeTestActivity.class));
                break;
            case R.id.ll_clear_memory:
                if (!PublicUtil.isVIP((BaseActivity) getActivity())) return;
                // While is_clear is false the cleanup screen opens; once it is true the row goes
                // straight to the success screen.
                if (!is_clear) {
                    startActivity(new Intent(getActivity(), ClearMemoryActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CleanSuccessActivity.class));
                }
                break;
            case R.id.ll_battery_test:
                startActivity(new Intent(getActivity(), BatteryTestActivity.class));
                break;
            case R.id.ll_charge_calendar:
                startActivity(new Intent(getActivity(), ChargeHistoryActivity.class));
                break;
            case R.id.ll_battery_health:
                startActivity(new Intent(getActivity(), HealthActivity.class));
                break;
            case R.id.ll_battery_cooling:
                if (!PublicUtil.isVIP((BaseActivity) getActivity())) return;
                // Same rule as the memory cleanup row, keyed on is_cooling.
                if (!is_cooling) {
                    startActivity(new Intent(getActivity(), CoolingActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), CleanSuccessActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resetting both flags means the next instance of this fragment opens the cleanup and
        // cooling screens again rather than the success screen.
        is_clear = false;
        is_cooling = false;
    }

}
