package com.pridatra.cute.adview.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.view.CustomADView;

/**
 * Shows the app's own ad card full screen, where an interstitial could not load.
 */
public class CustomViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CustomADView(this, CustomADView.TYPE_FULL_SCREEN).getCustomView());
        GoogleAnalyticsManager.trackScreen("CustomViewActivity");
    }
}
