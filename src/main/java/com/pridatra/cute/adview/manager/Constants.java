package com.pridatra.cute.adview.manager;

public class Constants {
    /**
     * The one server setting: the address of the ad-config and event server. It points at this
     * machine, where stubs/server answers.
     */
    public static String serverUrl = "http://127.0.0.1:8765";

    public static String getBaseUrl(int type) {
        return serverUrl;
    }
}
