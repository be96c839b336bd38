/*
 * Reads device details from Build and the display, and collects data on installed apps through
 * PackageManager. getInfo and queryFilterAppInfo both pass the label, version name, package name,
 * icon and APK size to AppInfoDbOperate.addInfoData. getInfo also returns one package's data as an
 * InstallOrRemoveInfos. isEnabled checks whether this app appears in the secure setting that lists
 * enabled notification listeners, and openNotificationAccess opens the system screen where the
 * user can grant that access.
 */
package com.pridatra.cute.clean.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.pridatra.cute.clean.bean.InstallOrRemoveInfos;
import com.pridatra.cute.clean.db.AppInfoDbOperate;

import java.io.File;
import java.util.List;

public class PhoneUtil {
    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    /**
     * Pixel size of the default display, height first, so a portrait screen 1080 wide gives "1920
     * x 1080".
     */
    public static String getPhoneDPI(Activity act) {
        WindowManager windowManager = act.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        return screenHeight + " x " + screenWidth;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE + "";
    }

    /**
     * Walks the installed list until an entry's package name matches, writes that app to the
     * database, and returns it. The result is null when nothing matches.
     */
    public static InstallOrRemoveInfos getInfo(Context context, String packageName) {
        InstallOrRemoveInfos installInfo = null;
        PackageManager packManager = context.getPackageManager();
        // Return a List of all packages that are installed on the device.
        List<ApplicationInfo> infos = packManager.getInstalledApplications(PackageManager.GET_ACTIVITIES);
        for (ApplicationInfo info : infos) {
            // The package and label lookups use packageName, not info. If packageName is not
            // installed they throw on every pass, the error is swallowed, and the method returns
            // null. OutOfMemoryError is caught as well, so one failing app does not end the scan.
            try {
                PackageInfo packInfo = packManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_PERMISSIONS);
                //apk name
                String labelName = packManager.getApplicationLabel(packManager.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA)).toString();
                //包名
                String packName = packInfo.packageName;
                //版本号
                String versionName = packInfo.versionName;
                //文件大小
                String size = String.valueOf(new File(info.publicSourceDir).length());
                ////图片资源
                Drawable icon = info.loadIcon(packManager);
                // Only the entry whose package name equals packageName is stored and returned.
                if (info.packageName.equals(packageName)) {
                    AppInfoDbOperate.getInstance(context).addInfoData(labelName, versionName, packName, icon, size);

                    installInfo = new InstallOrRemoveInfos();
                    installInfo.setIcon(info.loadIcon(packManager));
                    installInfo.setPackageName(packInfo.packageName);
                    installInfo.setLabelName(labelName);
                    // requestedPermissions is filled only because GET_PERMISSIONS was passed to
                    // getPackageInfo, and it can be null when the app requests no permissions.
                    installInfo.setPermissionList(packInfo.requestedPermissions);
                    installInfo.setVersionName(packInfo.versionName);
                    installInfo.setSize(size);

                    Log.d("jxh", "labelName:" + labelName + " packInfo.packageName:" + packInfo.packageName + " packInfo.versionName:" + packInfo.versionName);
                    return installInfo;
                }
            } catch (OutOfMemoryError | Exception e) {
            }
        }

        return null;
    }

    /**
     * Calls addInfoData once for every package returned, including those kept under
     * GET_UNINSTALLED_PACKAGES, so a repeated call adds every package again. Each package has its
     * own try, so a failure skips only that package.
     */
    public static void queryFilterAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        // Return a List of all packages that are installed on the device.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo info : packageInfos) {
            try {
                //包名
                String packName = info.packageName;
                //版本号
                String versionName = info.versionName;
                ApplicationInfo appInfo = info.applicationInfo;
                ////图片资源
                Drawable icon = appInfo.loadIcon(pm);
                String labelName = appInfo.loadLabel(pm).toString();
                //文件大小
                String size = String.valueOf(new File(appInfo.publicSourceDir).length());
                AppInfoDbOperate.getInstance(context).addInfoData(labelName, versionName, packName, icon, size);
            } catch (OutOfMemoryError | Exception e) {
            }
        }
    }

    /**
     * 是否授权通知权限
     */
    public static boolean isEnabled(Context context) {
        String pkgName = context.getPackageName();
        // The setting is a colon-separated list of flattened component names, such as
        // "pkg.a/pkg.a.Svc:pkg.b/pkg.b.Other".
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Malformed entries unflatten to null and are skipped. Only the package is
                // compared, so any listener component in this app counts as enabled.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void openNotificationAccess(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // The new-task flag lets this start from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
