package com.pridatra.cute.adview.view;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one AdMob interstitial as soon as it is made and passes its load, failure, click and
 * display on to the listener set after construction.
 */
public class AdMobInterstitialView {
    public static final String ADMOB_INTERSTITIAL_TEST = "ca-app-pub-3940256099942544/1033173712";

    public interface InterstitialAdMobAdListener {
        void onFullAdMobSuccess();

        void onFullAdMobError(String error);

        void onFullAdMobAdClicked();

        void onFullAdMobDisplay();
    }

    private InterstitialAd mInterstitialAd;
    private InterstitialAdMobAdListener mListener;

    public AdMobInterstitialView(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_TEST);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mListener != null) {
                    mListener.onFullAdMobSuccess();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (mListener != null) {
                    mListener.onFullAdMobError("AdMob interstitial failed to load: " + errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                if (mListener != null) {
                    mListener.onFullAdMobDisplay();
                }
            }

            @Override
            public void onAdClicked() {
                if (mListener != null) {
                    mListener.onFullAdMobAdClicked();
                }
            }
        });
        // The result arrives later on the main thread, after the caller has set its listener.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void setInterstitialAdListener(InterstitialAdMobAdListener listener) {
        mListener = listener;
    }

    /**
     * Shows the interstitial only when one has loaded; otherwise does nothing.
     */
    public void showFullAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
