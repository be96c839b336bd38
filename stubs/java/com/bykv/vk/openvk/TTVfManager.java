// STAND-IN of the ad SDK's manager (com.bykv.vk.openvk), which is not rebuilt here: the members the
// app calls only. Its loader never fills an ad: each load answers onError on the main thread.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTVfManager {

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative() {
            @Override
            public void loadSphVs(VfSlot slot, final SphVfListener listener, int timeoutMillis) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(-1, "no ad: stand-in SDK");
                    }
                });
            }
        };
    }
}
