package com.dravetix.battery.ui;

import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.view.ItemTitle;

/**
 * Help page; the text explaining the tabs and tools is in the layout.
 */
public class SkillHelpActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_skill_help;
    }

    @Override
    public void init() {
        // Sets the bar's title. The help text itself comes from the layout, so nothing else needs
        // filling in.
        ItemTitle it_title = (ItemTitle) findViewById(R.id.it_title);
        it_title.setTv_title("使用帮助");
        // Makes the back arrow finish this screen even when the bar's own context is not this
        // activity.
        it_title.setBack(this);
    }
}
