// STAND-IN of the ad library's SDK holder (com.hww.da.ads), which is not rebuilt here: the members
// the app calls only. init sets up the stand-in SDK of com.bykv.vk.openvk, which never fills an ad;
// until init, getAdSdk() has no SDK to give (null).
package com.hww.da.ads;

import android.content.Context;

import com.bykv.vk.openvk.TTVfManager;

public class AdSdkHolder {
    private static final AdSdkHolder INSTANCE = new AdSdkHolder();
    private TTVfManager adSdk;

    public static AdSdkHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (adSdk == null) {
            adSdk = new TTVfManager();
        }
    }

    public synchronized TTVfManager getAdSdk() {
        return adSdk;
    }
}
