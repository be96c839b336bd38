package com.pridatra.cute.clean.ads;

import com.pridatra.cute.clean.utils.HttpPostUtil;

import org.json.JSONObject;

import java.nio.charset.Charset;

public class AdRequester {
    /**
     * Sends one request through HttpPostUtil, its body encoded when encode is set, and returns the
     * answer as JSON, or null when there is no JSON answer.
     */
    public static JSONObject request(String url, String method, String paramData, String charset,
                                     int timeoutSeconds, boolean encode) {
        byte[] answer = encode ? HttpPostUtil.getByte(url, method, paramData, timeoutSeconds)
                : HttpPostUtil.getResult(url, method, paramData, timeoutSeconds);
        try {
            return new JSONObject(new String(answer, charset.isEmpty() ? Charset.forName("UTF-8") : Charset.forName(charset)));
        } catch (Exception e) {
            return null;
        }
    }
}
