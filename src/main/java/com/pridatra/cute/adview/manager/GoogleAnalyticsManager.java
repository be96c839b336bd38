package com.pridatra.cute.adview.manager;

import android.content.Context;

import com.pridatra.cute.adview.message.RequestEvent;
import com.pridatra.cute.adview.util.LogSun;

/**
 * Google Analytics is an outside service that is not rebuilt: events go to the app's own event
 * server through RequestEvent, screens are logged.
 */
public class GoogleAnalyticsManager {
    public static void trackScreen(String screenName) {
        LogSun.d("trackScreen " + screenName);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        RequestEvent.event(context, action, category, label);
    }
}
