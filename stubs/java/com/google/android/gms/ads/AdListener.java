// Stand-in for the AdMob ad listener of Google Mobile Ads (the callbacks AdMobInterstitialView
// overrides); the SDK is not rebuilt and never fills an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
