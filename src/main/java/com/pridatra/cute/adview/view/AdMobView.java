package com.pridatra.cute.adview.view;

/**
 * The AdMob banner's callbacks, which the screens implement.
 */
public class AdMobView {
    public interface LoadAdMobAdListener {
        void onAdMobError(String error);

        void onAdMobAdClicked();

        void onAdMobSuccess();
    }
}
