package com.pridatra.cute.adview.view;

import android.app.Activity;

// SHELL: issue 4 writes the body.
public class AdMobInterstitialView {
    public interface InterstitialAdMobAdListener {
        void onFullAdMobSuccess();

        void onFullAdMobError(String error);

        void onFullAdMobAdClicked();

        void onFullAdMobDisplay();
    }

    public AdMobInterstitialView(Activity activity) {
    }

    public void setInterstitialAdListener(InterstitialAdMobAdListener listener) {
    }

    public void showFullAd() {
    }
}
