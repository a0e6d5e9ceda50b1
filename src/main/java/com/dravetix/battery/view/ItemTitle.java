package com.dravetix.battery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetix.battery.R;

/**
 * Title bar for the secondary screens, inflated from item_title into this layout; the back arrow
 * finishes the hosting activity, or the one given to setBack.
 */
public class ItemTitle extends LinearLayout implements View.OnClickListener {

    private ImageView iv_back;

    private TextView tv_title;

    private Activity activity;

    public ItemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this layout as parent, so the bar's views become its children.
        LayoutInflater.from(context).inflate(R.layout.item_title, this);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        // Inside a wrapped context such as a theme wrapper, no activity is found here, and the
        // arrow does nothing until setBack is called.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        iv_back.setOnClickListener(this);
    }

    public void setTv_title(String val) {
        tv_title.setText(val);
    }

    /**
     * Replaces the activity found in the constructor.
     */
    public void setBack(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no activity in the context and no setBack call, a tap does nothing.
        if (activity != null) {
            activity.finish();
        }
    }
}
