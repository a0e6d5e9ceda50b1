package com.dravetix.battery.callback;

/**
 * Callback for a popup list; position is the index of the chosen item.
 */
public interface OnPopItemClickListener {
    void onItemClick(int position);
}
