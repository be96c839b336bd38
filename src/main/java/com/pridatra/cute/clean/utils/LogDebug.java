/*
 * Wraps android.util.Log so that messages go under the tag "clean.log" with a "---" prefix, but
 * only while the static DEBUG flag is true; null messages are skipped. setDEBUG turns output on or
 * off for every caller at once.
 */
package com.pridatra.cute.clean.utils;

import android.util.Log;

public class LogDebug {
    public static final String LOGTAG = "clean.log";
    public final static String LOGTAG2 = "clean.log";
    public static boolean DEBUG = true;

    public static void setDEBUG(boolean debug) {
        LogDebug.DEBUG = debug;
    }

    public static void v(String info) {
        if (DEBUG && info != null) {
            Log.v(LOGTAG2, "---" + info);
        }
    }

    public static void d(String info) {
        if (DEBUG && info != null) {
            Log.d(LOGTAG2, "---" + info);
        }
    }

    public static void d(String from, String tag, String info) {
        if (DEBUG && info != null) {
            Log.d(LOGTAG2, from + "===>" + tag + "---" + info);
        }
    }

    /**
     * Writes at debug level through Log.d, the same as the d methods.
     */
    public static void e(String info) {
        if (DEBUG && info != null) {
            Log.d(LOGTAG2, "---" + info);
        }
    }
}
