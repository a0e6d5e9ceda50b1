/*
 * Base for the app's activities. Subclasses supply a layout and an init step and get a reusable
 * toast. Resume and pause are reported to Umeng analytics, and any assigned ADControl is torn down
 * on destroy.
 */
package com.dravetix.battery.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elnorex.ad.ADControl;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private Toast mToast;

    public ADControl adControl;

    public boolean hasDestroied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before init() so subclasses can look up views there.
        setContentView(getLayoutID());
        init();

    }

    public abstract int getLayoutID();

    public abstract void init();

    @Override
    public void onClick(View v) {

    }

    public void showToast(String s) {
        // One Toast is reused, so rapid calls replace the shown text instead of queuing several
        // toasts.
        if (mToast == null) {
            mToast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(s);
        }
        mToast.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasDestroied = true;
        if (adControl != null) {
            adControl.destroyView();
        }
    }
}
