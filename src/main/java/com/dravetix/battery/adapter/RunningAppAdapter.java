/*
 * Shows AppInformation entries in RecyclerView rows using the same item_app_info layout as
 * AppInfoAdapter, but binds only the icon, name, percentage text and progress bar. No click
 * handling or visibility changes are made, so the manage view keeps whatever visibility the layout
 * declares.
 */
package com.dravetix.battery.adapter;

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

public class RunningAppAdapter extends RecyclerView.Adapter<RunningAppAdapter.ViewHolder> {

    private List<AppInformation> list;

    public RunningAppAdapter (List<AppInformation> list) {
        // Held by reference; getItemCount reports its current size.
        this.list = list;
    }

    @NonNull
    @Override
    public RunningAppAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RunningAppAdapter.ViewHolder holder, int position) {
        AppInformation appInformation = list.get(position);

        holder.iv_app_icon.setImageDrawable(appInformation.getAppIcon());
        holder.tv_app_name.setText(appInformation.getAppName());
        holder.tv_percent.setText(appInformation.getPercent() + "%");
        // The int cast truncates a fractional percent for the bar while the text keeps the full
        // value.
        holder.pb_percent.setProgress((int) appInformation.getPercent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated row, so onBindViewHolder avoids repeated
     * findViewById calls.
     */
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
