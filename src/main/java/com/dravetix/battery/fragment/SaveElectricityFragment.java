/*
 * Builds the power-saving settings screen. startDo looks up the views, registers with EventBus and
 * sends every tab, device row and mode row click to onClick. onClick is gated by a VIP check, then
 * switches tabs, opens a popup whose item picks a value for PhoneUtils, toggles a device feature,
 * or applies one of six modes. Applying a mode clears all ticks through refreshStatus, sets the
 * chosen tick and posts a SaveModelEvent carrying the mode's label. Device icons are re-read from
 * PhoneUtils on resume, on visibility changes and after some clicks, while the Bluetooth icon also
 * follows BluetoothEvent posts; EventBus registration starts in startDo and ends in onDestroy.
 */
package com.dravetix.battery.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravetix.battery.BaseApplication;
import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.base.BaseFragment;
import com.dravetix.battery.callback.OnPopItemClickListener;
import com.dravetix.battery.event.BluetoothEvent;
import com.dravetix.battery.event.SaveModelEvent;
import com.dravetix.battery.utils.PhoneUtils;
import com.dravetix.battery.utils.PublicUtil;
import com.dravetix.battery.view.MainTitle;
import com.dravetix.battery.view.SetBrightnessPop;
import com.dravetix.battery.view.SetScreenLockPop;
import com.dravetix.battery.view.SetVoicePop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The setOnClickListener(this) calls need this to be a View.OnClickListener, and rootView and
 * title are used without being declared here; this class declares no interface or such fields
 * itself, so all three come through BaseFragment.
 */
public class SaveElectricityFragment extends BaseFragment {

    /**
     * Tab labels: the selected one is drawn in main_color and the other in system_default_color.
     */
    private TextView tv_save_model;
    private TextView tv_intel_save;
    /**
     * Tab contents: a tab click makes one of these VISIBLE and the other GONE.
     */
    private LinearLayout ll_save_model;
    private LinearLayout ll_intel_model;
    /**
     * Rows that either open a value popup or toggle a device feature directly.
     */
    private LinearLayout ll_screen_brightness;
    private LinearLayout ll_screen_lock;
    private LinearLayout ll_screen_voice;
    private LinearLayout ll_shock;
    private LinearLayout ll_bluetooth;
    private LinearLayout ll_location;
    /**
     * Mode rows and their ticks. refreshStatus sets every tick to uncheck before the chosen mode
     * sets its own tick to checked.
     */
    private RelativeLayout rl_longtime_model;
    private RelativeLayout rl_sleeping_model;
    private RelativeLayout rl_common_model;
    private RelativeLayout rl_initial_model;
    private ImageView iv_longtime_status;
    private ImageView iv_sleeping_status;
    private ImageView iv_common_status;
    private ImageView iv_initial_status;
    private RelativeLayout rl_low_power_model;
    private ImageView iv_low_power_status;
    /**
     * Device status icons. updateDeviceIcons sets the voice, vibration and location icons; the
     * Bluetooth icon is set only by onResume and the BluetoothEvent handler.
     */
    private ImageView iv_screen_brightness;
    private ImageView iv_screen_lock;
    private ImageView iv_screen_voice;
    private ImageView iv_shock;
    private ImageView iv_bluetooth;
    private ImageView iv_location;
    private RelativeLayout rl_limit_power_model;
    private ImageView iv_limit_power_status;

    /**
     * Layout resource whose views startDo then finds through rootView by id.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_save_electricity;
    }

    @Override
    public void startDo() {
        // Registering before the views are looked up lets BluetoothEvent posts arrive from setup
        // onward; the handler assumes iv_bluetooth is already assigned once delivery starts.
        EventBus.getDefault().register(this);
        title = (MainTitle)rootView.findViewById(R.id.title);
        title.setTv_title("省电方案");

        // If the layout lacks any of these ids, the field stays null and the later
        // setOnClickListener or setImageResource call on it throws.
        tv_save_model=(TextView)rootView.findViewById(R.id.tv_save_model);
        tv_intel_save=(TextView)rootView.findViewById(R.id.tv_intel_save);
        ll_save_model = (LinearLayout) rootView.findViewById(R.id.ll_save_model);
        ll_intel_model = (LinearLayout) rootView.findViewById(R.id.ll_intel_model);

        ll_screen_brightness = (LinearLayout) rootView.findViewById(R.id.ll_screen_brightness);
        ll_screen_lock = (LinearLayout) rootView.findViewById(R.id.ll_screen_lock);
        ll_screen_voice = (LinearLayout) rootView.findViewById(R.id.ll_screen_voice);
        ll_shock = (LinearLayout) rootView.findViewById(R.id.ll_shock);
        ll_bluetooth = (LinearLayout) rootView.findViewById(R.id.ll_bluetooth);
        ll_location = (LinearLayout) rootView.findViewById(R.id.ll_location);

        rl_longtime_model = (RelativeLayout) rootView.findViewById(R.id.rl_longtime_model);
        rl_sleeping_model = (RelativeLayout) rootView.findViewById(R.id.rl_sleeping_model);
        rl_common_model = (RelativeLayout) rootView.findViewById(R.id.rl_common_model);
        rl_initial_model = (RelativeLayout) rootView.findViewById(R.id.rl_initial_model);
        iv_longtime_status = (ImageView) rootView.findViewById(R.id.iv_longtime_status);
        iv_sleeping_status = (ImageView) rootView.findViewById(R.id.iv_sleeping_status);
        iv_common_status = (ImageView) rootView.findViewById(R.id.iv_common_status);
        iv_initial_status = (ImageView) rootView.findViewById(R.id.iv_initial_status);
        rl_low_power_model = (RelativeLayout) rootView.findViewById(R.id.rl_low_power_model);
        rl_limit_power_model = (RelativeLayout) rootView.findViewById(R.id.rl_limit_power_model);
        iv_low_power_status = (ImageView) rootView.findViewById(R.id.iv_low_power_status);
        iv_limit_power_status = (ImageView) rootView.findViewById(R.id.iv_limit_power_status);

        iv_screen_brightness = (ImageView) rootView.findViewById(R.id.iv_screen_brightness);
        iv_screen_lock = (ImageView) rootView.findViewById(R.id.iv_screen_lock);
        iv_screen_voice = (ImageView) rootView.findViewById(R.id.iv_screen_voice);
        iv_shock = (ImageView) rootView.findViewById(R.id.iv_shock);
        iv_bluetooth = (ImageView) rootView.findViewById(R.id.iv_bluetooth);
        iv_location = (ImageView) rootView.findViewById(R.id.iv_location);

        //省电模式/智能省电
        tv_save_model.setOnClickListener(this);
        tv_intel_save.setOnClickListener(this);

        //亮度/锁屏/声音/震动/蓝牙/定位
        ll_screen_brightness.setOnClickListener(this);
        ll_screen_lock.setOnClickListener(this);
        ll_screen_voice.setOnClickListener(this);
        ll_shock.setOnClickListener(this);
        ll_bluetooth.setOnClickListener(this);
        ll_location.setOnClickListener(this);

        //省电模式
        rl_longtime_model.setOnClickListener(this);
        rl_sleeping_model.setOnClickListener(this);
        rl_common_model.setOnClickListener(this);
        rl_initial_model.setOnClickListener(this);
        rl_low_power_model.setOnClickListener(this);
        rl_limit_power_model.setOnClickListener(this);

        // The initial mode's tick starts selected without reading any state back from PhoneUtils.
        iv_initial_status.setImageResource(R.mipmap.checked);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The refresh runs on both showing and hiding, because isVisibleToUser is not checked.
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before the view exists.
        if (iv_screen_voice != null) {
            updateDeviceIcons();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including the two tab switches, does nothing unless PublicUtil.isVIP
        // approves the host activity; the cast requires the host to be a BaseActivity.
        if(!PublicUtil.isVIP((BaseActivity) getActivity()))
            return;
        switch (v.getId()){
            case R.id.tv_save_model:
                tv_save_model.setTextColor(getResources().getColor(R.color.main_color));
                tv_intel_save.setTextColor(getResources().getColor(R.color.system_default_color));
                ll_save_model.setVisibility(View.VISIBLE);
                ll_intel_model.setVisibility(View.GONE);
                break;
            case R.id.tv_intel_save:
                tv_save_model.setTextColor(getResources().getColor(R.color.system_default_color));
                tv_intel_save.setTextColor(getResources().getColor(R.color.main_color));
                ll_save_model.setVisibility(View.GONE);
                ll_intel_model.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_screen_brightness:
                // A new popup is built on each tap. Its listener is attached after show, and it
                // dismisses the popup before applying the chosen value.
                final SetBrightnessPop setBrightnessPop = new SetBrightnessPop(getActivity());
                setBrightnessPop.show(getActivity(), rootView);
                setBrightnessPop.setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        setBrightnessPop.dismiss();
                        switch (id){
                            case R.id.tv_one:
                                // The six items map to fixed values from -1.0 up to 1.0, passed to
                                // PhoneUtils unchanged. An id outside these cases only dismisses
                                // the popup, and no icon is refreshed afterwards.
                                PhoneUtils.setScreenBrightness(getActivity(), -1.0);
                                break;
                            case R.id.tv_two:
                                PhoneUtils.setScreenBrightness(getActivity(), 0.0);
                                break;
                            case R.id.tv_three:
                                PhoneUtils.setScreenBrightness(getActivity(), 0.25);
                                break;
                            case R.id.tv_four:
                                PhoneUtils.setScreenBrightness(getActivity(), 0.5);
                                break;
                            case R.id.tv_five:
                                PhoneUtils.setScreenBrightness(getActivity(), 0.75);
                                break;
                            case R.id.tv_six:
                                PhoneUtils.setScreenBrightness(getActivity(), 1.0);
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_screen_lock:
                final SetScreenLockPop setScreenLockPop = new SetScreenLockPop(getActivity());
                setScreenLockPop.show(getActivity(), rootView);
                setScreenLockPop.setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        setScreenLockPop.dismiss();
                        switch (id){
                            case R.id.tv_one:
                                // The four items pass 15, 30, 60 or 120 straight to
                                // PhoneUtils.setScreenLock; no icon shows this setting, so nothing
                                // is refreshed.
                                PhoneUtils.setScreenLock(getActivity(), 15);
                                break;
                            case R.id.tv_two:
                                PhoneUtils.setScreenLock(getActivity(), 30);
                                break;
                            case R.id.tv_three:
                                PhoneUtils.setScreenLock(getActivity(), 60);
                                break;
                            case R.id.tv_four:
                                PhoneUtils.setScreenLock(getActivity(), 120);
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_screen_voice:
                final SetVoicePop setVoicePop = new SetVoicePop(getActivity());
                setVoicePop.show(getActivity(), rootView);
                setVoicePop.setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        setVoicePop.dismiss();
                        switch (id){
                            case R.id.tv_one:
                                // The six items map to values from 0.0 to 1.0. The voice icon
                                // switches to save_voice_off only if getNowVoice then reports
                                // exactly 0.
                                PhoneUtils.setVoice(getActivity(), 0.0);
                                break;
                            case R.id.tv_two:
                                PhoneUtils.setVoice(getActivity(), 0.1);
                                break;
                            case R.id.tv_three:
                                PhoneUtils.setVoice(getActivity(), 0.3);
                                break;
                            case R.id.tv_four:
                                PhoneUtils.setVoice(getActivity(), 0.5);
                                break;
                            case R.id.tv_five:
                                PhoneUtils.setVoice(getActivity(), 0.75);
                                break;
                            case R.id.tv_six:
                                PhoneUtils.setVoice(getActivity(), 1.0);
                                break;
                        }
                        // This runs after the switch even when the id matched no case, so any item
                        // tap re-reads the icons.
                        updateDeviceIcons();
                    }
                });
                break;
            case R.id.ll_shock:
                PhoneUtils.changeShock(getActivity());
                // Changing vibration can also change the volume state, so all three icons
                // refreshed by updateDeviceIcons are updated, not just the vibration one.
                updateDeviceIcons();
                break;
            case R.id.ll_bluetooth:
                // No icon update follows here: the Bluetooth icon changes only when a
                // BluetoothEvent arrives or on the next onResume.
                PhoneUtils.changeBluetooth();
                break;
            case R.id.ll_location:
                PhoneUtils.changeLocation(getActivity());
                updateDeviceIcons();
                break;
            case R.id.rl_longtime_model:
                // Modes guarded by getDoNotDisturb do nothing on this tap if notification-policy
                // access is missing. The user must grant it and tap the row again. The sleeping,
                // common and initial modes are applied without this check.
                if(getDoNotDisturb(getActivity())){
                    PhoneUtils.setSuperLongStandbyMode(getActivity());
                    // refreshStatus runs after the mode is applied, so updateDeviceIcons reads the
                    // new volume, vibration and location state. It must also run before the tick
                    // is set, since it unchecks all six.
                    refreshStatus();
                    iv_longtime_status.setImageResource(R.mipmap.checked);
                    // Other EventBus subscribers learn the selected mode only through this label
                    // string, so the same text must be used wherever the label is compared.
                    EventBus.getDefault().post(new SaveModelEvent().setModel("超长待机"));
                }
                break;
            case R.id.rl_sleeping_model:
                PhoneUtils.setSleepMode(getActivity());
                refreshStatus();
                iv_sleeping_status.setImageResource(R.mipmap.checked);
                EventBus.getDefault().post(new SaveModelEvent().setModel("睡眠模式"));
                break;
            case R.id.rl_common_model:
                PhoneUtils.setCommonMode(getActivity());
                refreshStatus();
                iv_common_status.setImageResource(R.mipmap.checked);
                EventBus.getDefault().post(new SaveModelEvent().setModel("常规模式"));
                break;
            case R.id.rl_initial_model:
                PhoneUtils.setInitialModel(getActivity());
                refreshStatus();
                iv_initial_status.setImageResource(R.mipmap.checked);
                EventBus.getDefault().post(new SaveModelEvent().setModel("初始模式"));
                break;
            case R.id.rl_low_power_model:
                if(getDoNotDisturb(getActivity())){
                    // This mode only sets the application-wide flag and changes no phone setting
                    // here. Whatever reads BaseApplication.low_power carries out the actual
                    // saving. Set after refreshStatus, which ends it for the other modes.
                    refreshStatus();
                    BaseApplication.low_power = true;
                    iv_low_power_status.setImageResource(R.mipmap.checked);
                    EventBus.getDefault().post(new SaveModelEvent().setModel("低电量自动省电"));
                }
                break;
            case R.id.rl_limit_power_model:
                if(getDoNotDisturb(getActivity())){
                    // Applied only once policy access is present, like the long-standby mode, then
                    // reset, ticked and announced in the same order as the other modes.
                    PhoneUtils.setLimitPowerMode(getActivity());
                    refreshStatus();
                    iv_limit_power_status.setImageResource(R.mipmap.checked);
                    EventBus.getDefault().post(new SaveModelEvent().setModel("极限省电模式"));
                }
                break;
        }
    }

    /**
     * Ends the low-power mode, shows the icons the chosen mode changed and resets all six mode
     * ticks to unchecked; callers set the selected one afterwards.
     */
    private void refreshStatus() {
        BaseApplication.low_power = false;
        updateDeviceIcons();
        // All six ticks are reset, so any new mode row must set its own tick after this call or no
        // mode shows as selected.
        iv_longtime_status.setImageResource(R.mipmap.uncheck);
        iv_sleeping_status.setImageResource(R.mipmap.uncheck);
        iv_common_status.setImageResource(R.mipmap.uncheck);
        iv_initial_status.setImageResource(R.mipmap.uncheck);
        iv_low_power_status.setImageResource(R.mipmap.uncheck);
        iv_limit_power_status.setImageResource(R.mipmap.uncheck);
    }

    /**
     * 获取勿扰权限
     */
    private boolean getDoNotDisturb(Context context) {
        // Below API level N this returns true without any check. From N on, missing access opens
        // the system notification-policy settings and returns false, which tells the caller to
        // skip applying its mode.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                return false;
            }
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads device state each time the fragment resumes, for example after returning from
        // the settings screen opened by getDoNotDisturb.
        updateDeviceIcons();
        // Bluetooth state is read directly only here; at other times its icon follows
        // BluetoothEvent posts.
        if(PhoneUtils.isBluetoothOpen()) {
            Log.i("11111", "蓝牙开启");
            iv_bluetooth.setImageResource(R.mipmap.save_bluetooth_open);
        } else {
            Log.i("11111", "蓝牙关闭");
            iv_bluetooth.setImageResource(R.mipmap.save_bluetooth_off);
        }
    }

    /**
     * Needs the views assigned in startDo and an attached activity for getActivity. The voice icon
     * shows off only when getNowVoice is exactly 0; the vibration and location icons follow their
     * PhoneUtils boolean checks.
     */
    private void updateDeviceIcons() {
        if (PhoneUtils.getNowVoice(getActivity())==0){
            iv_screen_voice.setImageResource(R.mipmap.save_voice_off);
        }else {
            iv_screen_voice.setImageResource(R.mipmap.save_voice);
        }
        if (PhoneUtils.isShockMode(getActivity())){
            iv_shock.setImageResource(R.mipmap.save_shock_open);
        }else {
            iv_shock.setImageResource(R.mipmap.save_shock_off);
        }
        if (PhoneUtils.isLocationEnabled(getActivity())){
            iv_location.setImageResource(R.mipmap.save_location_open);
        }else {
            iv_location.setImageResource(R.mipmap.save_location_off);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the ImageView can be changed directly. It
     * matches subscribers by parameter type, not by method name, and a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void BluetoothEvent(BluetoothEvent event) {
        if(event != null) {
            if(event.isOpen){
                Log.i("11111", "蓝牙开启");
                iv_bluetooth.setImageResource(R.mipmap.save_bluetooth_open);
            } else {
                Log.i("11111", "蓝牙关闭");
                iv_bluetooth.setImageResource(R.mipmap.save_bluetooth_off);
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to this fragment after it is
        // destroyed and from keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }


}
