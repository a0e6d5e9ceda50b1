package com.dravetix.battery.ui;

import android.view.View;
import android.widget.Button;

import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.view.ItemTitle;

/**
 * First-run guide: a few lines on what the app does; the button goes on to the user agreement
 * (type "1"), whose agree button ends the first run and opens MainActivity.
 */
public class GuideActivity extends BaseActivity {

    private Button btn_start;

    @Override
    public int getLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    public void init() {
        ItemTitle it_title = (ItemTitle) findViewById(R.id.it_title);
        it_title.setTv_title("欢迎使用");
        it_title.setBack(this);

        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_start) {
            // Type "1" picks the agreement whose agree button ends the first run.
            UserAgreementActivity.gotoAgressmentByType("1", this);
            // Closing the guide means back from the agreement does not return to it.
            finish();
        }
    }
}
