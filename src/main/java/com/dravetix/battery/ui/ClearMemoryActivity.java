/*
 * Lists running apps for a memory cleanup and plays a cleanup animation over them. init sets up
 * the list and asks AppUsageUtil to check usage-access permission, passing itself as the cancel
 * listener. When access is missing, onPermissionCancel and onRestart show the permission panel
 * instead of the list, and the panel's button requests access. onResume loads running apps into
 * the list. The OK button hands that list to PowerSavingView, whose finish callback sets
 * ToolFragment.is_clear, opens CleanSuccessActivity and closes this screen.
 */
package com.dravetix.battery.ui;

import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.ad.ADControl;
import com.dravetix.battery.R;
import com.dravetix.battery.adapter.AppInfoAdapter;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.bean.AppInformation;
import com.dravetix.battery.callback.PermissionCancelListener;
import com.dravetix.battery.fragment.ToolFragment;
import com.dravetix.battery.utils.AppUsageUtil;
import com.dravetix.battery.view.ItemTitle;
import com.dravetix.battery.view.PowerSavingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClearMemoryActivity extends BaseActivity implements PermissionCancelListener {

    @Override
    public int getLayoutID() {
        return R.layout.activity_clear_memory;
    }

    private TextView tv_alive_count;
    private RecyclerView rv;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private List<AppInformation> list = new ArrayList<>();
    private PowerSavingView savingView;
    private Button btn_ok;
    private LinearLayout ll_permission;
    private Button btn_goto_permission;
    private UsageStatsManager mUsageStatsManager;
    private AppInfoAdapter appInfoAdapter;

    @Override
    public void init() {
        ItemTitle itemTitle = findViewById(R.id.it_title);
        itemTitle.setTv_title("内存清理");
        tv_alive_count = findViewById(R.id.tv_alive_count);
        rv = findViewById(R.id.rv);
        savingView = findViewById(R.id.savingView);
        btn_ok = findViewById(R.id.btn_ok);
        ll_permission = findViewById(R.id.ll_permission);
        btn_goto_permission = findViewById(R.id.btn_goto_permission);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        appInfoAdapter = new AppInfoAdapter(list, this, "2");
        rv.setAdapter(appInfoAdapter);


        btn_goto_permission.setOnClickListener(this);
        AppUsageUtil.checkUsageStateAccessPermission(ClearMemoryActivity.this, this);
        // If this service lookup returns null, onResume skips loading apps.
        mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        adControl = new ADControl();
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adControl.addAd((LinearLayout) findViewById(R.id.adLinearLayout), this);

        if (mUsageStatsManager != null) {
            List<AppInformation> applicationInfos = AppUsageUtil.getRunningApp(this);
            // When no apps come back, the previous list and count are left as they were.
            if (applicationInfos != null && applicationInfos.size() > 0) {
                list.clear();
                // nextInt(size) + 1 gives a value from 1 to size, so subList always holds at least
                // one app and never runs past the end. With 5 apps the count shown is between 1
                // and 5.
                int alive_count = new Random().nextInt(applicationInfos.size()) + 1;
                tv_alive_count.setText("正在运行（" + alive_count + "个)");
                list.addAll(applicationInfos.subList(0, alive_count));
                appInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs when the user comes back, for example from the permission settings, so
        // the panel and list follow the current permission state.
        if (!AppUsageUtil.checkAppUsagePermission(this)) {
            ll_permission.setVisibility(View.VISIBLE);
            rv.setVisibility(View.INVISIBLE);
            btn_ok.setVisibility(View.GONE);
        } else {
            ll_permission.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_goto_permission:
                AppUsageUtil.requestAppUsagePermission(this);
                break;
            case R.id.btn_ok:
                savingView.setVisibility(View.VISIBLE);
                // The view gets the list currently shown, which is whatever onResume last loaded.
                savingView.setApplicationInfos(list);
                savingView.setListener(new PowerSavingView.OnCleanListener() {
                    @Override
                    public void onFinish() {
                        savingView.setVisibility(View.GONE);
                        ToolFragment.is_clear = true;
                        Intent intent = new Intent(ClearMemoryActivity.this, CleanSuccessActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so going back from
                        // the success screen does not return here.
                        ClearMemoryActivity.this.finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onPermissionCancel() {
        ll_permission.setVisibility(View.VISIBLE);
        rv.setVisibility(View.INVISIBLE);
        btn_ok.setVisibility(View.GONE);
    }

}
