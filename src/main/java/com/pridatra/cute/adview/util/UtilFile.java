package com.pridatra.cute.adview.util;

import android.os.Environment;

import java.io.File;

public class UtilFile {

    /**
     * The file a download of the URL is written to: one name per URL, in a download folder on
     * the external storage, made if missing.
     */
    public static String getDownFileName(String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "adview/download");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode())).getAbsolutePath();
    }
}
