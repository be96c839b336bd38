// STAND-IN of the ad SDK's loaded splash ad (com.bykv.vk.openvk), which is not rebuilt here: the
// members the app calls only. The stand-in loader never hands one out.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTSphObject {

    View getSplashView();

    int getInteractionType();

    void setSplashInteractionListener(VfInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }
}
