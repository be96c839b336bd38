/*
 * Static getters that gather device and app values as strings from preferences, the package
 * manager, system services and resources. Several return an empty string instead of throwing when
 * a lookup fails. Only getUuid writes state, storing a generated id under a fixed preference key
 * on first use, and the network getters share getActiveNetwork.
 */
package com.pridatra.cute.adview.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.pridatra.cute.clean.utils.AppUtil;
import com.pridatra.cute.clean.utils.PhoneUtil;
import com.pridatra.cute.clean.utils.UtilProcess;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * The device and app values every request package carries.
 */
public class DeviceInfo {

    private static final String KEY_UUID = "adview_uuid";

    /**
     * One random id, made on the first call and kept in preferences.
     */
    public static String getUuid(Context context) {
        // A null default marks that no id was stored yet.
        String uuid = UtilProcess.getValue(context, KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            UtilProcess.putValue(context, KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * The "channel" meta-data of the manifest, empty when there is none.
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed; without it metaData is null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("channel") != null) {
                // String.valueOf also covers numeric meta-data, which the manifest stores as a
                // number, returning its decimal text.
                return String.valueOf(metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    public static String getModel() {
        return PhoneUtil.getModelName();
    }

    public static String getAndroidVer() {
        return PhoneUtil.getAndroidVersion();
    }

    public static String getAppVer(Context context) {
        try {
            // versionName is null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The MD5 of the first signing certificate, in lower-case hex; empty when there is none.
     */
    public static String getSignName(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // MD5 gives 16 bytes, so the result is 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte 0..255, so -1 prints as ff rather than
                // ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI where the system gives it, else the Wi-Fi MAC address, else empty.
     */
    public static String getImeiMacId(Context context) {
        String id = "";
        try {
            // A SecurityException here leaves id empty, so the MAC lookup is tried next.
            id = AppUtil.getDeviceId(context);
        } catch (SecurityException e) {
        }
        if (id.length() == 0) {
            // The Wi-Fi service comes from the application context, not the one passed in, which
            // may be an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getConnectionInfo() != null && wifi.getConnectionInfo().getMacAddress() != null) {
                id = wifi.getConnectionInfo().getMacAddress();
            }
        }
        return id;
    }

    public static String getLanguageStr(Context context) {
        // Language of the resources' configuration, e.g. "en"; getCountry instead reads the
        // default locale, so the two can come from different locales.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * "wifi", "mobile" or "none" for the active network.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Width by height in pixels, for example "1080x1920".
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * The screen diagonal in inches, one decimal, for example "5.5".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1080 pixels at 401 dpi is 2.69 inches and 1920 is 4.79, so the diagonal is
        // about 5.49, shown as "5.5"; Locale.US keeps the dot.
        double width = dm.widthPixels / dm.xdpi;
        double height = dm.heightPixels / dm.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
    }

    public static boolean isNetOn(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
