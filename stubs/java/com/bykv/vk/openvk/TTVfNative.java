// STAND-IN of the ad SDK's splash ad loader (com.bykv.vk.openvk), which is not rebuilt here: the
// members the app calls only. It never fills an ad: each load answers onError on the main thread.
package com.bykv.vk.openvk;

public interface TTVfNative {

    void loadSphVs(VfSlot slot, SphVfListener listener, int timeoutMillis);

    interface SphVfListener {
        void onError(int code, String message);

        void onSphVsLoad(TTSphObject ad);

        void onTimeout();
    }
}
