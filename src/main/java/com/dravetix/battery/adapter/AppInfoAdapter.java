/*
 * Binds a list of AppInformation entries into RecyclerView rows built from item_app_info, showing
 * each app's icon, name and a percentage as text and as a progress bar. The list and the mode
 * string are held by reference and read on every bind, so getItemCount and onBindViewHolder follow
 * whatever the list holds at that moment. Tapping a row's manage view opens the system app details
 * screen for that row's package. A mode of "2" hides the percentage views and the manage view.
 */
package com.dravetix.battery.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.bean.AppInformation;

import java.util.List;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.ViewHolder> {

    private List<AppInformation> list;
    private Context context;
    /**
     * Display mode, compared case-insensitively in onBindViewHolder; only "2" changes the layout,
     * and a null value would throw there.
     */
    private String type;

    public AppInfoAdapter (List<AppInformation> list, Context context, String type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    @NonNull
    @Override
    public AppInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppInfoAdapter.ViewHolder holder, int position) {
        final AppInformation appInformation = list.get(position);

        holder.iv_app_icon.setImageDrawable(appInformation.getAppIcon());
        holder.tv_app_name.setText(appInformation.getAppName());
        holder.tv_percent.setText(appInformation.getPercent() + "%");
        // ProgressBar takes an int, so if the percent carries a fraction the cast drops it: 12.7
        // shows "12.7%" as text but fills the bar to 12.
        holder.pb_percent.setProgress((int) appInformation.getPercent());

        holder.tv_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用一个intent来激活应用程序信息的窗口
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Targets the system Settings app's details screen by explicit component; where the
                // device has no such class, the plain details action opens it.
                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                intent.setComponent(comp);
                // The package: URI selects which app's details page opens.
                intent.setData(Uri.parse("package:" + appInformation.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    intent.setComponent(null);
                }
                context.startActivity(intent);
            }
        });

        // Both branches set all three views because holders are recycled; a holder last bound in
        // mode "2" would otherwise keep its views hidden when reused.
        if (type.equalsIgnoreCase("2")) {
            holder.tv_percent.setVisibility(View.GONE);
            holder.pb_percent.setVisibility(View.GONE);
            holder.tv_manager.setVisibility(View.GONE);
        } else {
            holder.tv_percent.setVisibility(View.VISIBLE);
            holder.pb_percent.setVisibility(View.VISIBLE);
            holder.tv_manager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_app_icon;
        TextView tv_manager;
        TextView tv_percent;
        ProgressBar pb_percent;
        TextView tv_app_name;

        public ViewHolder(View view) {
            super(view);

            iv_app_icon = view.findViewById(R.id.iv_app_icon);
            tv_manager = view.findViewById(R.id.tv_manager);
            tv_percent = view.findViewById(R.id.tv_percent);
            pb_percent = view.findViewById(R.id.pb_percent);
            tv_app_name = view.findViewById(R.id.tv_app_name);
        }
    }
}
