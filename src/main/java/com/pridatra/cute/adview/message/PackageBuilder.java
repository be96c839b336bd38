/*
 * Assembles request packages for one server path. Each builder method starts from a fresh map of
 * device and app fields, adds fields for its own purpose, and wraps the map in a Package with path
 * /v1/clean/ and type 1. Any field whose value is null or empty is left out of the map rather than
 * sent blank. The context passed to the constructor is stored in a static field, so it is shared
 * by all instances, and the most recently constructed builder's context is the one every builder
 * reads.
 */
package com.pridatra.cute.adview.message;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.cute.adview.manager.Configure;
import com.pridatra.cute.adview.util.DeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PackageBuilder {

    private static Context context;

    public PackageBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds a new map on each call, so one builder method's extra keys never appear in another
     * package. The model name is URL-encoded before it goes in, while the other values are stored
     * as returned.
     */
    private Map<String, String> getDefaultParameters() {
        Map<String, String> parameters = new HashMap<String,String>();
        addString(parameters, "uuid", DeviceInfo.getUuid(context));
        addString(parameters, "channel", DeviceInfo.getChannel(context));
        addString(parameters, "ptype", URLEncoder.encode(DeviceInfo.getModel()));
        addString(parameters, "android", DeviceInfo.getAndroidVer());
        addString(parameters, "version", DeviceInfo.getAppVer(context));
        addString(parameters, "md5", DeviceInfo.getSignName(context));
        addString(parameters, "imei_mac", DeviceInfo.getImeiMacId(context));
        addString(parameters, "os", "android");
        return parameters;
    }

    /**
     * Skips null or empty values, so a key is either absent or has content. A repeated key
     * replaces the earlier value.
     */
    private void addString(Map<String,String> parameters, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        parameters.put(key, value);
    }

    /**
     * Negative numbers are treated as absent. Zero and positive values go in as decimal text, so
     * 42 becomes "42".
     */
    private void addInt(Map<String,String> parameters, String key, long value) {
        if (value < 0) {
            return;
        }

        addString(parameters, key, Long.toString(value));
    }

    /**
     * The config request has the default fields plus locale, network, screen details and a
     * timestamp read from Configure.
     */
    public Package buildCfgPackage() {
        Package pkg = new Package();
        Map<String, String> parameters = getDefaultParameters();
        addString(parameters, "language", DeviceInfo.getLanguageStr(context));
        addString(parameters, "country", DeviceInfo.getCountry());
        addString(parameters, "network", DeviceInfo.getNetType(context));
        addString(parameters, "resolution", DeviceInfo.getResolution(context));
        addString(parameters, "screensize", DeviceInfo.getScreenSize(context));
        addString(parameters, "timestamp", Configure.getAdmobTimeStamp(context));

        pkg.setPath("/v1/clean/");
        // Type 1 selects the GET branch in RequestHandler.requestDoing.
        pkg.setType(1);
        pkg.setParameters(parameters);
        return pkg;
    }

    /**
     * Adds the same locale and network fields as the config package, plus the search text as
     * query. A null or empty key leaves query out.
     */
    public Package buildSearchPackage(String key) {
        Package pkg = new Package();
        Map<String, String> parameters = getDefaultParameters();
        addString(parameters, "language", DeviceInfo.getLanguageStr(context));
        addString(parameters, "country", DeviceInfo.getCountry());
        addString(parameters, "network", DeviceInfo.getNetType(context));
        addString(parameters, "query", key);

        pkg.setPath("/v1/clean/");
        pkg.setType(1);
        pkg.setParameters(parameters);
        return pkg;
    }

    /**
     * Each of action, type and data is dropped when empty, so callers can pass null for the parts
     * they don't use.
     */
    public Package buildEventPackage(String action, String type, String data) {
        Package eventPackage = new Package();
        Map<String,String> parameters = getDefaultParameters();
        addString(parameters, "action", action);
        addString(parameters, "type", type);
        addString(parameters, "data", data);

        eventPackage.setPath("/v1/clean/");
        eventPackage.setType(1);
        eventPackage.setParameters(parameters);
        return eventPackage;
    }

}
