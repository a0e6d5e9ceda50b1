/*
 * A month grid for the current date. It holds the tail of the previous month, every day of this
 * month, and the head of the next month, so whole weeks starting on Sunday are filled. Each cell
 * is a CalendarDay whose day string is unpadded "year-month-day". A cell is flagged as charged
 * when a stored CalendarDayDao row has the same day string. Tapping a cell queries that day's rows
 * and shows them in ChargeDetailDialog, or shows a toast when there are none. The list is built
 * once in the constructor, so it reflects the date when the view was created.
 */
package com.dravetix.battery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravetix.battery.R;
import com.dravetix.battery.adapter.CalendarAdapter;
import com.dravetix.battery.bean.CalendarDay;
import com.dravetix.battery.bean.CalendarDayDao;
import com.dravetix.battery.bean.ChargeRecord;
import com.dravetix.battery.utils.PublicUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.LitePal;

/*
* 日历表
* */
public class CalendarView extends LinearLayout implements AdapterView.OnItemClickListener {
    private GridView gv_calendar;
    private ArrayList<CalendarDay> list = new ArrayList<>();
    private CalendarAdapter calendarAdapter;
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        init();
        initData();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with AT_MOST and Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can
        // carry, lets the view take its full content height instead of being cut to the available
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_calendar, this);
        gv_calendar = findViewById(R.id.gv_calendar);
        calendarAdapter = new CalendarAdapter(getContext(), list);
        gv_calendar.setAdapter(calendarAdapter);
        gv_calendar.setOnItemClickListener(this);
    }
    private void initData() {
        list.clear();
        CalendarDay model;
        // getNowMonthFirstWeekday returns 1 for Sunday through 7 for Saturday. The loop from
        // result + 2 therefore yields firstWeekday - 1 cells. Example: the month starts on
        // Wednesday (4) and the previous month has 31 days, so result is 27 and days 29 to 31 fill
        // three leading slots. A Sunday start yields none.
        int result = PublicUtil.getLastMonthLastDay() - getNowMonthFirstWeekday();
        //上个月数据拼装
        for (int i = result + 2; i <= PublicUtil.getLastMonthLastDay(); i++) {
            model = new CalendarDay();
            // In January these days lie in December of the year before.
            model.setDay((PublicUtil.getLastMonth() == 12 ? PublicUtil.getNowYear() - 1 : PublicUtil.getNowYear()) + "-" + PublicUtil.getLastMonth() + "-" + i);
            model.setNowMonth(false);
            list.add(model);
        }
        //当前月数据拼装
        for (int i = 1; i <= PublicUtil.getCurrentMonthLastDay(); i++) {
            model = new CalendarDay();
            model.setDay(PublicUtil.getNowYear() + "-" + PublicUtil.getNowMonth() + "-" + i);
            model.setNowMonth(true);
            list.add(model);
        }
        //下个月数据拼装
        for (int i = 1; i < 7 - getNowMonthLastWeekday(); i++) {
            model = new CalendarDay();
            model.setDay((PublicUtil.getAfterMonth() == 1 ? PublicUtil.getNowYear() + 1 : PublicUtil.getNowYear()) + "-" + PublicUtil.getAfterMonth() + "-" + i);
            model.setNowMonth(false);
            list.add(model);
        }
        //比较当前数据是否有充电记录
        List<CalendarDayDao> dayDaos = LitePal.findAll(CalendarDayDao.class);
        for (CalendarDay calendarDay : list) {
            for (CalendarDayDao calendarDayDao : dayDaos) {
                if (calendarDay.getDay().equalsIgnoreCase(calendarDayDao.getDay())) {
                    calendarDay.setCharge(true);
                }
            }
        }
        //通知数据变化
        calendarAdapter.notifyDataSetChanged();
    }
    /**
     * 获取这个月的第一天是星期几
     */
    private int getNowMonthFirstWeekday() {
        Calendar calendar = Calendar.getInstance();//获取当前日期
        calendar.set(Calendar.DATE, 1);//设置为1号,当前日期既为本月第一天
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
    /**
     * 获取这个月的最后一天是星期几
     */
    private int getNowMonthLastWeekday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list.get(position) != null) {
            // Copies the cell so that adding records to the copy's list leaves the grid's own
            // CalendarDay unchanged.
            CalendarDay model = new CalendarDay();
            model.setDay(list.get(position).getDay());
            model.setCharge(list.get(position).isCharge());
            model.setNowMonth(list.get(position).isNowMonth());
            //查出对应的数据
            List<CalendarDayDao> chargeRecordDaoList = LitePal.where("day like ?", model.getDay()).find(CalendarDayDao.class);
            if (chargeRecordDaoList != null && chargeRecordDaoList.size() > 0) {
                ChargeDetailDialog dialog = new ChargeDetailDialog(getContext());
                // show must come before setData, because showing runs the dialog's onCreate, which
                // finds the title and list views that setData writes to. The cast requires this
                // view to sit in an Activity context.
                dialog.show((Activity) getContext());
                List<ChargeRecord> chargeRecords = new ArrayList<>();
                ChargeRecord chargeRecord;
                for (CalendarDayDao calendarDayDao : chargeRecordDaoList) {
                    chargeRecord = new ChargeRecord();
                    chargeRecord.setBeginTime(calendarDayDao.getBeginTime());
                    chargeRecord.setBerginPower(calendarDayDao.getBeginPower());
                    chargeRecord.setEndTime(calendarDayDao.getEndTime());
                    chargeRecord.setEndPower(calendarDayDao.getEndPower());
                    chargeRecords.add(chargeRecord);
                }
                model.getChargeRecordList().addAll(chargeRecords);
                dialog.setData(model);

            } else {
                Toast.makeText(getContext(), "暂无充电记录", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
