package com.pridatra.cute.adview.manager;

import android.content.Context;

import com.pridatra.cute.clean.utils.UtilProcess;

public class Configure {

    private static final String KEY_ADMOB_TIMESTAMP = "admob_timestamp";

    /**
     * The stored ad timestamp, empty until one is stored.
     */
    public static String getAdmobTimeStamp(Context context) {
        return UtilProcess.getValue(context, KEY_ADMOB_TIMESTAMP, "");
    }
}
