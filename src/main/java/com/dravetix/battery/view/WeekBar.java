/*
 * Seven-label weekday strip inflated from view_week. It draws every day in the ad_prefix_white
 * color and the current day in ad_prefix_black. The highlight is worked out once during
 * construction using GMT+8, so it does not move at midnight unless the view is rebuilt.
 */
package com.dravetix.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetix.battery.R;

import java.util.Calendar;
import java.util.TimeZone;

public class WeekBar extends LinearLayout {

    private TextView tv_sunday,tv_monday,tv_tuesday,tv_wednesday,tv_thursday,tv_friday,tv_saturday;

    /**
     * This is the only constructor, so the bar can be created only with an AttributeSet, as in XML
     * inflation.
     */
    public WeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the labels as children of the bar, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_week, this);
        tv_sunday = findViewById(R.id.tv_sunday);
        tv_monday = findViewById(R.id.tv_monday);
        tv_tuesday = findViewById(R.id.tv_tuesday);
        tv_wednesday = findViewById(R.id.tv_wednesday);
        tv_thursday = findViewById(R.id.tv_thursday);
        tv_friday = findViewById(R.id.tv_friday);
        tv_saturday = findViewById(R.id.tv_saturday);

        changeStatus();
    }

    private void changeStatus(){
        // Resetting all seven labels first means at most one ends up black.
        tv_sunday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        tv_monday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        tv_tuesday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        tv_wednesday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        tv_thursday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        tv_friday.setTextColor(getResources().getColor(R.color.ad_prefix_white));
        tv_saturday.setTextColor(getResources().getColor(R.color.ad_prefix_white));

        Calendar cal = Calendar.getInstance();
        TimeZone chinaTz = TimeZone.getTimeZone("GMT+8:00");
        // After setTimeZone, get recomputes fields in GMT+8 whatever the device zone. For example,
        // Tuesday 23:00 UTC is Wednesday 07:00 in GMT+8, giving 4.
        cal.setTimeZone(chinaTz);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The number is compared as a
        // string, so "4" selects tv_wednesday.
        String week = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
        switch (week){
            case "1":
                tv_sunday.setTextColor(getResources().getColor(R.color.ad_prefix_black));
                break;
            case "2":
                tv_monday.setTextColor(getResources().getColor(R.color.ad_prefix_black));
                break;
            case "3":
                tv_tuesday.setTextColor(getResources().getColor(R.color.ad_prefix_black));
                break;
            case "4":
                tv_wednesday.setTextColor(getResources().getColor(R.color.ad_prefix_black));
                break;
            case "5":
                tv_thursday.setTextColor(getResources().getColor(R.color.ad_prefix_black));
                break;
            case "6":
                tv_friday.setTextColor(getResources().getColor(R.color.ad_prefix_black));
                break;
            case "7":
                tv_saturday.setTextColor(getResources().getColor(R.color.ad_prefix_black));
                break;
            // DAY_OF_WEEK never leaves 1 to 7, so this branch does not run; it would leave all
            // labels white.
            default:

                break;
        }
    }


}
