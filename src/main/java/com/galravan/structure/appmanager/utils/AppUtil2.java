/*
 * Thin wrapper over Android's Formatter.formatFileSize, which picks the unit and follows the
 * context's locale.
 */
package com.galravan.structure.appmanager.utils;

import android.content.Context;
import android.text.format.Formatter;

public class AppUtil2 {
    /**
     * A readable size such as "1.50 MB".
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
