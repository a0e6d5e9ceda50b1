/*
 * Shows the current month and day. For this month and for last month, it also shows how many
 * charge records are stored and their total charging time. Each resume re-queries the records
 * through LitePal, so records added while the screen was away are counted. It sums minutes per
 * record with calcTotalTime and formats each total as hours and minutes.
 */
package com.dravetix.battery.ui;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.ad.ADControl;
import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.bean.CalendarDayDao;
import com.dravetix.battery.utils.PublicUtil;
import com.dravetix.battery.view.ItemTitle;

import java.util.List;

import org.litepal.LitePal;

public class ChargeHistoryActivity extends BaseActivity {

	private TextView tv_now_month;
	private TextView tv_now_day;
	private TextView tv_now_month_charge_count;
	private TextView tv_now_month_charge_total_time;
	private TextView tv_last_month_charge_count;
	private TextView tv_last_month_charge_total_time;

	@Override
	public int getLayoutID() {
		return R.layout.activity_charge_history;
	}

	@Override
	public void init() {
		ItemTitle it_title  = (ItemTitle) findViewById(R.id.it_title);
		it_title.setTv_title("充电记录");
		tv_now_month = (TextView) findViewById(R.id.tv_now_month);
		tv_now_day = (TextView) findViewById(R.id.tv_now_day);
		tv_now_month_charge_count = (TextView) findViewById(R.id.tv_now_month_charge_count);
		tv_now_month_charge_total_time = (TextView) findViewById(R.id.tv_now_month_charge_total_time);
		tv_last_month_charge_count = (TextView) findViewById(R.id.tv_last_month_charge_count);
		tv_last_month_charge_total_time = (TextView) findViewById(R.id.tv_last_month_charge_total_time);
		tv_now_month.setText(PublicUtil.getNowMonth() + "月");

		tv_now_day.setText(PublicUtil.getNowDay() + "");
		adControl = new ADControl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adControl.addAd((LinearLayout) findViewById(R.id.adLinearLayout), this);

		// This month takes every record whose day is on or after the month's first day, with no
		// upper bound.
		List<CalendarDayDao> nowMonthDaoList = LitePal
				.where("day >= ?", PublicUtil.getNowMonthFirstDay())
				.find(CalendarDayDao.class);
		// The count covers every record found, including ones without both times, which add
		// nothing to the total below.
		tv_now_month_charge_count.setText(nowMonthDaoList.size() + "次");
		long min = 0l;
		for (CalendarDayDao calendarDayDao : nowMonthDaoList) {
			// Both times must be present because calcTotalTime parses both strings and would throw
			// on a missing one.
			if (!TextUtils.isEmpty(calendarDayDao.getEndTime()) && !TextUtils.isEmpty(calendarDayDao.getBeginTime()))
				min += calcTotalTime(calendarDayDao);
		}
		int hour = (int) (min / 60);
		// Under an hour only minutes are shown: 45 gives "45分钟", while 135 gives "2小时15分钟".
		String totalTime = hour == 0 ? min % 60 + "分钟" : hour + "小时" + min % 60 + "分钟";
		tv_now_month_charge_total_time.setText(totalTime);
		String lastMonthFirstDay = PublicUtil.getLastMonthFirstDay();
		String lastMonthEndDay = PublicUtil.getLastMonthEndDay();

		// Last month is bounded at both ends, from its first day to its last day inclusive.
		List<CalendarDayDao> lastMonthDaoList = LitePal
				.where("day >= ? and day <= ?", lastMonthFirstDay, lastMonthEndDay)
				.find(CalendarDayDao.class);
		tv_last_month_charge_count.setText(lastMonthDaoList.size() + "次");
		// min is reset here so that last month's total does not include this month's minutes.
		min = 0l;
		for (CalendarDayDao calendarDayDao : lastMonthDaoList) {
			if (!TextUtils.isEmpty(calendarDayDao.getEndTime()) && !TextUtils.isEmpty(calendarDayDao.getBeginTime()))
				min += calcTotalTime(calendarDayDao);
		}
		hour = (int) (min / 60);
		String lastTotalTime = hour == 0 ? min % 60 + "分钟" : hour + "小时" + min % 60 + "分钟";
		tv_last_month_charge_total_time.setText(lastTotalTime);
	}

	/**
	 * Returns minutes from the "H:mm" begin time to the "H:mm" end time. For example, 09:15 to
	 * 10:40 gives 85. An end earlier than the begin is past midnight: 23:30 to 00:10 gives 40. A
	 * string that is not in this form throws.
	 */
	public static int calcTotalTime(CalendarDayDao calendarDayDao) {
		int startHour = Integer.valueOf(calendarDayDao.getBeginTime().split(":")[0]) * 60;
		int startMin = Integer.valueOf(calendarDayDao.getBeginTime().split(":")[1]);
		int endHour = Integer.valueOf(calendarDayDao.getEndTime().split(":")[0]) * 60;
		int endMin = Integer.valueOf(calendarDayDao.getEndTime().split(":")[1]);
		return ((endHour + endMin) - (startHour + startMin) + 24 * 60) % (24 * 60);
	}
}
