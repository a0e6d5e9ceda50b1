/*
 * Shows the temperature last stored in BatteryInfo, then animates a value from 0 to 100 over two
 * seconds, mirroring it in a progress bar and a percent label. On a natural end it sets the static
 * ToolFragment.is_cooling flag, opens CleanSuccessActivity and closes itself. onDestroy strips the
 * listeners before cancelling, so an early exit neither sets the flag nor opens the success
 * screen.
 */
package com.dravetix.battery.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.base.BatteryInfo;
import com.dravetix.battery.fragment.ToolFragment;
import com.dravetix.battery.view.ItemTitle;

/**
 * Shows the battery temperature and runs a two-second cooling step; when it ends, the Tool row
 * goes straight to the success screen from then on (ToolFragment.is_cooling).
 */
public class CoolingActivity extends BaseActivity {

    private TextView tv_temperature;
    private TextView tv_cooling_progress;
    private ProgressBar pb_cooling;
    private ValueAnimator va;

    @Override
    public int getLayoutID() {
        return R.layout.activity_cooling;
    }

    @Override
    public void init() {
        ItemTitle it_title = (ItemTitle) findViewById(R.id.it_title);
        it_title.setTv_title("手机降温");
        it_title.setBack(this);

        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_cooling_progress = (TextView) findViewById(R.id.tv_cooling_progress);
        pb_cooling = (ProgressBar) findViewById(R.id.pb_cooling);

        tv_temperature.setText(BatteryInfo.temperature + "°C");
        startCooling();
    }

    private void startCooling() {
        va = ValueAnimator.ofInt(0, 100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                // The animator is built with ofInt, so the animated value is an Integer and the
                // cast holds.
                int progress = (int) value.getAnimatedValue();
                pb_cooling.setProgress(progress);
                tv_cooling_progress.setText("正在降温 " + progress + "%");
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A static flag, so it stays set for the life of the process, not only for this
                // screen.
                ToolFragment.is_cooling = true;
                startActivity(new Intent(CoolingActivity.this, CleanSuccessActivity.class));
                finish();
            }
        });
        // 2000 ms in all; the update listener fires about once per frame over this span.
        va.setDuration(2000);
        va.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving early stops the step without marking it done (cancel would call onAnimationEnd).
        va.removeAllListeners();
        va.cancel();
    }
}
