/*
 * A horizontal bar made of 20 equal segments, each standing for 5 percent. All segments are
 * created once in the constructor in the uncharged color. setProgress and setChargeProgress then
 * recolor them by index from a percentage.
 */
package com.dravetix.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.utils.ScreenUtils;

/*
* 进度条
* */
public class ChargeProgress extends LinearLayout {
    public static final int count = 20;
    public ChargeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private LinearLayout ll_content;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.progress_charge, this);
        ll_content = findViewById(R.id.ll_content);
        int screenWidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 60);
        int progressHeight = ScreenUtils.dp2px(getContext(), 120);
        // The available width is the screen width minus 60dp, minus 5 pixels of margin on each
        // side of 20 segments (200 pixels). That remainder is split evenly. Example: 1080 pixels
        // minus 180 (60dp at density 3) is 900, and (900 - 200) / 20 gives 35 pixels per segment.
        int progressWidth = (screenWidth - (5 * count * 2)) / count;
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LayoutParams(progressWidth, progressHeight);
            textView.setBackgroundColor(getResources().getColor(R.color.uncharge_color));
            layoutParams.setMargins(5, 5, 5, 5);
            textView.setLayoutParams(layoutParams);
            ll_content.addView(textView);
        }
    }

    public void setProgress(int progress) {
        // Rounds up to whole segments, for example 42% gives 9 segments; the rest are cleared, so
        // a lower level shows fewer.
        int finalProgress;
        if (progress % 5 == 0)
            finalProgress = progress / 5;
        else
            finalProgress = (progress / 5) + 1;
        for (int i = 0; i < count; i++) {
            ll_content.getChildAt(i).setBackgroundColor(getResources().getColor(i < finalProgress ? R.color.charge_color : R.color.uncharge_color));
        }
    }


    public void setChargeProgress(int progress) {
        // A value of 0 leaves the current colors untouched instead of clearing them, unlike
        // setProgress. Other values round up the same way, so 100 fills all 20 segments.
        if(progress == 0) return;
        int finalProgress;
        if (progress % 5 == 0)
            finalProgress = progress / 5;
        else
            finalProgress = (progress / 5) + 1;
        for (int i = 0; i < finalProgress; i++) {
            // Missing child views are skipped, so values above 100 color only the 20 existing
            // segments.
            if(ll_content.getChildAt(i) != null)
            ll_content.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.charge_color));
        }
        for (int i = finalProgress; i < count; i++) {
            if(ll_content.getChildAt(i) != null)
            ll_content.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.uncharge_color));
        }
    }

}
