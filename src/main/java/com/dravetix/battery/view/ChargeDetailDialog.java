/*
 * A centered dialog that lists the charge records of one day. Its views and adapter are created in
 * onCreate, which runs on the first show, so setData must be called after show. setData fills the
 * title from the day string and replaces the contents of the list the adapter already holds. The
 * window is sized to fractions of the screen.
 */
package com.dravetix.battery.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.adapter.ChargeRecordAdapter;
import com.dravetix.battery.bean.CalendarDay;
import com.dravetix.battery.bean.ChargeRecord;
import com.dravetix.battery.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeDetailDialog extends AlertDialog {
    TextView tv_charge_record_title;
    ListView lv_charge_record;
    ImageView iv_close;
    private List<ChargeRecord> chargeRecordList = new ArrayList<>();
    private ChargeRecordAdapter chargeRecordAdapter;
    /**
     * The constructor is protected, so only classes in this package or subclasses can create the
     * dialog.
     */
    protected ChargeDetailDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charge_detail);
        tv_charge_record_title = findViewById(R.id.tv_charge_record_title);
        lv_charge_record = findViewById(R.id.lv_charge_record);
        iv_close = findViewById(R.id.iv_close);
        chargeRecordAdapter = new ChargeRecordAdapter(getContext(),chargeRecordList);
        lv_charge_record.setAdapter(chargeRecordAdapter);
        iv_close.setOnClickListener(v-> dismiss());
        setCancelable(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Division happens before multiplication. A 1080-pixel-wide screen gives 135 × 7 = 945,
        // and a 2340-pixel-tall screen gives 468 × 3 = 1404.
        attributes.width = ScreenUtils.getScreenWidth(getContext())/8 * 7;
        attributes.height = ScreenUtils.getScreenHeight(getContext())/5 * 3;
        dialogWindow.setAttributes(attributes);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
    public void setData(CalendarDay calendarDay){
        // Splitting "2024-3-15" on "-" gives the month at index 1 and the day at index 2,
        // producing "3月15日充电记录". The day string must have at least three parts.
        tv_charge_record_title.setText(calendarDay.getDay().split("-")[1] + "月" + calendarDay.getDay().split("-")[2] + "日充电记录");
        // The list is cleared and refilled in place, because the adapter keeps a reference to this
        // same list object.
        chargeRecordList.clear();
        chargeRecordList.addAll(calendarDay.getChargeRecordList());
        //刷新列表
        chargeRecordAdapter.notifyDataSetChanged();
    }
    /**
     * 判断当前dialog的activity是否已经finish
     * @param activity
     */
    public void show(Activity activity) {
        // Skips showing when the activity is finishing, so the dialog is not attached to a window
        // that is being torn down.
        if(activity.isFinishing()){
            return;
        }else {
            show();
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
