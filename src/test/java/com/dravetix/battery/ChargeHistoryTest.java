package com.dravetix.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.dravetix.battery.bean.CalendarDay;
import com.dravetix.battery.bean.CalendarDayDao;
import com.dravetix.battery.ui.ChargeHistoryActivity;
import com.dravetix.battery.utils.PublicUtil;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeHistoryTest {

    /**
     * Each test gets its own host, stopped after it.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void historyCountsAndTimesThisMonthAndLastMonthOnly() throws Exception {
        host.startToMain();
        // sessions past midnight count their real length
        save(day(0, 1), "23:15", "0:45");
        // A row with no end time counts as a session but adds no time. This month: 2 sessions, 1
        // hour 30 minutes.
        save(day(0, 1), "11:00", null);
        // the day keys are compared as text, so last month's rows lie on two-digit days
        save(day(-1, 10), "8:00", "8:45");
        // From 23:45 to 0:15 is 30 minutes across midnight. With the 45 minutes above, last month
        // totals 1 hour 15 minutes.
        save(day(-1, 20), "23:45", "0:15");
        // Twelve months back, so it is outside both months.
        save(day(-12, 9), "7:00", "9:00");
        host.click("rb4");
        host.click("ll_charge_calendar");

        assertTrue(host.top() instanceof ChargeHistoryActivity);
        // and in October September's keys ("…-9-…") lie above "…-10-1", so they count as this month
        boolean october = PublicUtil.getNowMonth() == 10;
        // In October: 2 + 2 = 4 sessions, and 1 hour 30 + 1 hour 15 = 2 hours 45 minutes.
        assertEquals(october ? "4次" : "2次", text(R.id.tv_now_month_charge_count));
        assertEquals(october ? "2小时45分钟" : "1小时30分钟", text(R.id.tv_now_month_charge_total_time));
        assertEquals("2次", text(R.id.tv_last_month_charge_count));
        assertEquals("1小时15分钟", text(R.id.tv_last_month_charge_total_time));

        // The open row on this day adds nothing to the day's time either.
        tap((GridView) host.find("gv_calendar"), day(0, 1));
        host.click("iv_expend");
        assertEquals("1小时30分钟", ((TextView) host.find("tv_charge_time")).getText().toString());
    }

    @Test
    public void tappingADayListsItsSessionsOrToastsNone() throws Exception {
        host.startToMain();
        host.click("rb2");
        // a phone's broadcasts: plugged in at 40 %, charged to 60 %, unplugged
        host.battery(40, 0, 3, 300);
        host.battery(40, 1, 2, 300);
        host.battery(60, 1, 2, 300);
        host.battery(60, 0, 3, 300);
        host.click("iv_charge_calendar");

        GridView gv_calendar = (GridView) host.find("gv_calendar");
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DATE, 1);
        // whole weeks: the tail of last month, this month from its weekday, the head of next month
        assertEquals(0, gv_calendar.getCount() % 7);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. The grid starts on Sunday, so the 1st sits at
        // that value minus one.
        assertEquals(day(0, 1), cell(gv_calendar, first.get(Calendar.DAY_OF_WEEK) - 1).getDay());
        // the tail and the head carry their own month and year (December before January)
        CalendarDay head = cell(gv_calendar, 0), tail = cell(gv_calendar, gv_calendar.getCount() - 1);
        assertTrue(head.getDay(), head.getDay().startsWith(month(head.isNowMonth() ? 0 : -1)));
        assertTrue(tail.getDay(), tail.getDay().startsWith(month(tail.isNowMonth() ? 0 : 1)));

        int today = PublicUtil.getNowDay();
        // A day of this month with no session: the 2nd when today is the 1st, else the 1st.
        String none = day(0, today == 1 ? 2 : 1);
        assertTrue(cell(gv_calendar, position(gv_calendar, day(0, today))).isCharge());
        assertFalse(cell(gv_calendar, position(gv_calendar, none)).isCharge());
        tap(gv_calendar, day(0, today));
        assertTrue(host.texts().contains(PublicUtil.getNowMonth() + "月" + today + "日充电记录"));
        assertTrue(host.texts().contains("从40%充电至60%"));
        host.click("iv_expend");
        assertTrue(host.texts().contains("结束时间"));
        host.click("iv_expend");
        assertFalse(host.texts().contains("结束时间"));
        host.click("iv_close");

        tap(gv_calendar, none);
        assertEquals("暂无充电记录", ShadowToast.getTextOfLatestToast());
        // A day with no sessions opens no dialog; only the activity's window is left.
        assertEquals(1, host.windows().size());
    }

    /** The day "months" from this month, in the form the charge tab stores ("2024-3-5"). */
    private static String day(int months, int date) {
        // The date has no leading zero, matching the stored keys.
        return month(months) + date;
    }

    /** The start of the day keys of the month "months" from this month ("2024-3-"). */
    private static String month(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.MONTH, months);
        // The month gets + 1 because Calendar counts months from 0.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-";
    }

    private static void save(String day, String beginTime, String endTime) {
        CalendarDayDao dao = new CalendarDayDao();
        dao.setDay(day);
        dao.setBeginTime(beginTime);
        dao.setEndTime(endTime);
        dao.save();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private static CalendarDay cell(GridView gv, int position) {
        return (CalendarDay) gv.getItemAtPosition(position);
    }

    private static int position(GridView gv, String day) {
        for (int i = 0; i < gv.getCount(); i++) {
            if (cell(gv, i).getDay().equals(day)) {
                return i;
            }
        }
        throw new AssertionError("no cell " + day);
    }

    /** Taps the grid cell of this day as a finger would: an item click on the grid. */
    private void tap(GridView gv, String day) {
        int i = position(gv, day);
        // Passes the child at index i, which is the cell at position i only while the first cell
        // is on screen. The row id is the position.
        gv.performItemClick(gv.getChildAt(i), i, i);
        host.settle();
    }
}
