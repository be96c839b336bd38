// STAND-IN of the ad library's full-screen video manager (com.hww.da.ads), which is not rebuilt
// here: the members the app calls only. No video ever loads, so showAd shows nothing; the listener
// is kept, and its onAdClose is never called by this stand-in.
package com.hww.da.ads;

import android.app.Activity;

import adlib.listener.fullvideo.FullVideoListener;

public class FullVideoAdManager {
    private static final FullVideoAdManager INSTANCE = new FullVideoAdManager();
    private FullVideoListener listener;

    public static FullVideoAdManager getInstance() {
        return INSTANCE;
    }

    public void setOnFullVideoListener(FullVideoListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
    }
}
