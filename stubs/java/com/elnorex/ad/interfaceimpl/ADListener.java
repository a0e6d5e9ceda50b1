// Stand-in for the ad SDK's splash-ad callback.
package com.elnorex.ad.interfaceimpl;

public interface ADListener {
    void onAdFailed(String s);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdTick(long l);
}
