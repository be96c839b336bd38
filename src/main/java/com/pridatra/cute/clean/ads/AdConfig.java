package com.pridatra.cute.clean.ads;

import com.pridatra.cute.adview.manager.Constants;

public class AdConfig {
    /** The ad config address, on the server that Constants' one setting names. */
    public static String requestUrl = Constants.serverUrl + "/v1/config";
    /** The splash ad slot. */
    public static String codeId = "splash";
}
