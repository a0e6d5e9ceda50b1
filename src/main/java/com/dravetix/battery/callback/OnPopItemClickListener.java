package com.dravetix.battery.callback;

/**
 * Callback for a popup list; viewId is the id of the chosen item's view.
 */
public interface OnPopItemClickListener {
    void onItemClick(int viewId);
}
