package com.pridatra.cute.adview.util;

import com.pridatra.cute.clean.utils.LogDebug;

/**
 * The ad library's log calls, written through the app's LogDebug.
 */
public class LogSun {
    public static void d(String info) {
        LogDebug.d(info);
    }
}
