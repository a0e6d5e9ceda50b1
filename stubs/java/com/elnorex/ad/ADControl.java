// Stand-in for the ad SDK: shows no ads.
package com.elnorex.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnorex.ad.interfaceimpl.ADListener;

/**
 * Ad controller with the calls the app makes; every ad slot stays empty.
 */
public class ADControl {

    /**
     * Splash ad: none to show, so the listener hears at once that it failed.
     */
    public void ShowKp(Activity activity, RelativeLayout adLayout, View skipView, ADListener listener) {
        listener.onAdFailed("no ads");
    }

    /**
     * Banner in the given layout: nothing is added.
     */
    public void addAd(LinearLayout adLayout, Activity activity) {
    }

    /**
     * Refreshes the ad settings: nothing to fetch.
     */
    public void update(Context context) {
    }

    /**
     * Exit ad: none.
     */
    public void showTPAD(Activity activity) {
    }

    /**
     * Interstitial ad: none.
     */
    public void ShowCp(Activity activity, boolean exit) {
    }

    public void destroyView() {
    }
}
