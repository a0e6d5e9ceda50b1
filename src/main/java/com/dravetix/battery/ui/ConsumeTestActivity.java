/*
 * Fills a recycler list with app usage shares from AppUsageUtil and swaps in a permission panel
 * while usage access is missing. init wires the views and asks for access. onRestart runs whenever
 * the screen comes back from another activity, such as the one the button opens, and rechecks
 * access to show either the list or the panel. onResume then reloads the data, so the list
 * reflects access granted meanwhile.
 */
package com.dravetix.battery.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dravetix.battery.R;
import com.dravetix.battery.adapter.RunningAppAdapter;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.bean.AppInformation;
import com.dravetix.battery.callback.PermissionCancelListener;
import com.dravetix.battery.utils.AppUsageUtil;
import com.dravetix.battery.view.ItemTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumption test: lists recently used apps with their share of use. This needs usage-access
 * permission, handled as in ClearMemoryActivity.
 */
public class ConsumeTestActivity extends BaseActivity implements PermissionCancelListener {

    private RecyclerView rv;
    private LinearLayout ll_permission;
    private Button btn_goto_permission;
    /**
     * The adapter keeps this same list, so it is changed in place.
     */
    private List<AppInformation> list = new ArrayList<>();
    private RunningAppAdapter runningAppAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_consume_test;
    }

    @Override
    public void init() {
        ItemTitle it_title = (ItemTitle) findViewById(R.id.it_title);
        it_title.setTv_title("耗电检测");
        it_title.setBack(this);

        rv = (RecyclerView) findViewById(R.id.rv);
        ll_permission = (LinearLayout) findViewById(R.id.ll_permission);
        btn_goto_permission = (Button) findViewById(R.id.btn_goto_permission);

        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the field list itself, so onResume must refill that same object and
        // notify rather than assign a new list.
        runningAppAdapter = new RunningAppAdapter(list);
        rv.setAdapter(runningAppAdapter);

        btn_goto_permission.setOnClickListener(this);
        // A declined prompt shows the permission panel instead of the list.
        AppUsageUtil.checkUsageStateAccessPermission(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after init, so the list is loaded
        // before any restart.
        List<AppInformation> applicationInfos = AppUsageUtil.getRunningApp(this);
        // An empty or null result leaves the previous list as it was.
        if (applicationInfos != null && applicationInfos.size() > 0) {
            list.clear();
            list.addAll(applicationInfos);
            runningAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume, so the visibility is settled before the list is
        // reloaded.
        if (AppUsageUtil.checkAppUsagePermission(this)) {
            ll_permission.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        } else {
            // Reuses the cancel callback to show the panel when access is still missing.
            onPermissionCancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_goto_permission) {
            AppUsageUtil.requestAppUsagePermission(this);
        }
    }

    @Override
    public void onPermissionCancel() {
        ll_permission.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout.
        rv.setVisibility(View.INVISIBLE);
    }
}
