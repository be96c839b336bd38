package com.pridatra.cute.adview.util;

import com.pridatra.cute.clean.utils.HttpPostUtil;

import java.nio.charset.Charset;

/**
 * Requests through the app's HttpPostUtil; each returns the response text, empty when the
 * request failed.
 */
public class UtilUrlHttp {

    private static final int TIMEOUT_SECONDS = 30;

    public static String get(String url) {
        return new String(HttpPostUtil.getResult(url, "GET", null, TIMEOUT_SECONDS), Charset.forName("UTF-8"));
    }

    public static String post(String url, String data) {
        return new String(HttpPostUtil.getResult(url, "POST", data, TIMEOUT_SECONDS), Charset.forName("UTF-8"));
    }
}
