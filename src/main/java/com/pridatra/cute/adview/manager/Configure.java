package com.pridatra.cute.adview.manager;

import android.content.Context;

public class Configure {

    private static final String PREFS_NAME = "adview_configure";
    private static final String KEY_ADMOB_TIMESTAMP = "admob_timestamp";

    /**
     * The stored ad timestamp, empty until one is stored.
     */
    public static String getAdmobTimeStamp(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_ADMOB_TIMESTAMP, "");
    }
}
