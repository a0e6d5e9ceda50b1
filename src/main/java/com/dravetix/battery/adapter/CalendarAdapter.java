/*
 * Feeds an AdapterView with CalendarDay cells, each a TextView showing the day-of-month part of
 * the day string. A fresh item_calendar view is inflated on every getView call. The background
 * marks charge days, and the text colour separates days of the current month from the others.
 */
package com.dravetix.battery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.bean.CalendarDay;

import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CalendarDay> list;

    public CalendarAdapter(Context context, ArrayList<CalendarDay> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar, null, false);

        CalendarDay calendarDay = list.get(position);
        TextView tv_day = view.findViewById(R.id.tv_day);
        // Takes the third dash-separated part, so a day like "yyyy-MM-dd" shows "dd"; a string
        // with fewer than three parts throws ArrayIndexOutOfBoundsException.
        tv_day.setText(calendarDay.getDay().split("-")[2]);
        if (calendarDay.isCharge()) {
            tv_day.setBackgroundColor(context.getResources().getColor(R.color.main_color));
        } else {
            tv_day.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color));
        }
        if (calendarDay.isNowMonth()) {
            tv_day.setTextColor(context.getResources().getColor(R.color.ad_prefix_black));
        } else {
            tv_day.setTextColor(context.getResources().getColor(R.color.gray_color));
        }
        return view;
    }


}
