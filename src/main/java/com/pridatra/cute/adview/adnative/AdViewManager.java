package com.pridatra.cute.adview.adnative;

import android.content.Context;

import com.pridatra.cute.adview.view.AdFaceBookView;

/**
 * The one ad view manager; it keeps the listener of the Facebook ad clicks.
 */
public class AdViewManager {
    private static AdViewManager instance;
    private AdFaceBookView.ClickFBAdListener clickFBAdListener;

    public static synchronized AdViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewManager();
        }
        return instance;
    }

    public void setClickFBAdListener(AdFaceBookView.ClickFBAdListener listener) {
        clickFBAdListener = listener;
    }
}
