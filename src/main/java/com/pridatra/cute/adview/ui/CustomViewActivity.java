package com.pridatra.cute.adview.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pridatra.cute.adview.manager.GoogleAnalyticsManager;
import com.pridatra.cute.adview.view.CustomADView;

/**
 * Shows the app's own ad card full screen, where an interstitial could not load. The extra
 * "CustomViewActivity" names the screen that opened it.
 */
public class CustomViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CustomADView(this, CustomADView.TYPE_FULL_SCREEN).getCustomView());
        GoogleAnalyticsManager.trackScreen("CustomViewActivity");
        GoogleAnalyticsManager.trackEvent(getApplicationContext(), "activity", "start",
                "CustomViewActivity from " + getIntent().getStringExtra("CustomViewActivity"));
    }
}
