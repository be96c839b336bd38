package com.pridatra.cute.adview.manager;

import android.content.Context;

// SHELL: issue 3 writes the body.
public class GoogleAnalyticsManager {
    public static void trackScreen(String screenName) {
    }

    public static void trackEvent(Context context, String category, String action, String label) {
    }
}
