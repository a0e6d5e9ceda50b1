/*
 * Lists ChargeRecord sessions as expandable rows. Each row shows begin and end time, a duration
 * from calcTime and a power-change sentence, and an arrow toggles a detail panel. The expanded
 * flag lives on the ChargeRecord itself, so a row rebuilt by getView after scrolling comes back in
 * the state the user left it. calcTime is public and static, so it works on any pair of "HH:mm"
 * strings without an adapter.
 */
package com.dravetix.battery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.bean.ChargeRecord;

import java.util.List;

public class ChargeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<ChargeRecord> list;

    public ChargeRecordAdapter (Context context, List<ChargeRecord> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so every binding
        // below starts from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_charge_record, null, false);
        final TextView tv_begin_time = view.findViewById(R.id.tv_begin_time);
        final TextView tv_end_time = view.findViewById(R.id.tv_end_time);
        final TextView tv_charge_time = view.findViewById(R.id.tv_charge_time);
        final TextView tv_charge_power_change = view.findViewById(R.id.tv_charge_power_change);
        final ImageView iv_expend = view.findViewById(R.id.iv_expend);
        final LinearLayout ll_detail = view.findViewById(R.id.ll_detail);

        final ChargeRecord chargeRecord = list.get(position);
        tv_begin_time.setText(chargeRecord.getBeginTime());
        tv_end_time.setText(chargeRecord.getEndTime());
        tv_charge_time.setText(calcTime(chargeRecord.getBeginTime(), chargeRecord.getEndTime()));
        // An empty end power marks a session still in progress, giving "charging from X" instead
        // of "from X to Y".
        if (TextUtils.isEmpty(chargeRecord.getEndPower())) {
            tv_charge_power_change.setText("正在从" + chargeRecord.getBerginPower() + "充电中");
        } else {
            tv_charge_power_change.setText("从" + chargeRecord.getBerginPower() + "充电至" + chargeRecord.getEndPower());
        }
        if (chargeRecord.isExpend()) {
            iv_expend.setImageResource(R.mipmap.iv_expend);
            ll_detail.setVisibility(View.VISIBLE);
        } else {
            iv_expend.setImageResource(R.mipmap.iv_close);
            ll_detail.setVisibility(View.GONE);
        }
        iv_expend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the shared record (chargeRecord is the same object), then the
                // lines below re-read it to update only this row's views without
                // notifyDataSetChanged.
                list.get(position).setExpend(!chargeRecord.isExpend());

                if (chargeRecord.isExpend()) {
                    iv_expend.setImageResource(R.mipmap.iv_expend);
                    ll_detail.setVisibility(View.VISIBLE);
                } else {
                    iv_expend.setImageResource(R.mipmap.iv_close);
                    ll_detail.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    /**
     * Converts two "HH:mm" strings into a duration such as "1小时30分钟" for 90 minutes or "40分钟" for
     * 40. If either string is empty or null it returns "", and a string without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String calcTime(String beginTime, String endTime) {
        String time = "";
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
            int begin_minute = Integer.valueOf(beginTime.split(":")[0]) * 60
                    + Integer.valueOf(beginTime.split(":")[1]);
            int end_minute = Integer.valueOf(endTime.split(":")[0]) * 60
                    + Integer.valueOf(endTime.split(":")[1]);

            // A session past midnight wraps: "23:30" to "00:10" gives 40 minutes; non-numeric parts
            // throw NumberFormatException.
            int minutes = (end_minute - begin_minute + 24 * 60) % (24 * 60);
            // Under an hour the hour part is omitted; equal begin and end times give 0 and so
            // "0分钟", not a full day.
            if (minutes / 60 == 0) {
                time = minutes % 60 + "分钟";
            } else {
                time = minutes / 60 + "小时" + minutes % 60 + "分钟";
            }
        }
        return time;
    }
}
