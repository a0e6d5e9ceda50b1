/*
 * Compound title bar that inflates its own layout into this LinearLayout and routes icon taps: the
 * calendar icon opens the charge-history screen, and the more icon asks the hosting MainActivity
 * to toggle, the same call MoreView's close button makes.
 */
package com.dravetix.battery.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetix.battery.MainActivity;
import com.dravetix.battery.R;
import com.dravetix.battery.ui.ChargeHistoryActivity;

public class MainTitle extends LinearLayout implements View.OnClickListener {

    protected ImageView iv_more;

    private TextView tv_title;

    protected ImageView iv_charge_calendar;

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below can find them and must run after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.main_title, this);

        tv_title = findViewById(R.id.tv_title);
        iv_charge_calendar = findViewById(R.id.iv_charge_calendar);
        iv_more = findViewById(R.id.iv_more);

        iv_charge_calendar.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    public void setTv_title(String val) {
        tv_title.setText(val);
    }

    /**
     * This only ever shows the icon; its starting visibility comes from the layout, and nothing
     * here hides it again.
     */
    public void setIv_charge_calendarVisible() {
        iv_charge_calendar.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_charge_calendar:

                Intent intent = new Intent(getContext(), ChargeHistoryActivity.class);
                getContext().startActivity(intent);

                break;
            case R.id.iv_more:

                // When the context is not a MainActivity, the tap does nothing rather than failing
                // on the cast.
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).toggle();

                }
                break;
        }
    }
}
