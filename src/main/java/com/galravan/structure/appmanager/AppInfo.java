package com.galravan.structure.appmanager;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the lists show it. Size (bytes of the APK) and date (install time in
 * milliseconds) are kept as decimal number strings.
 */
public class AppInfo {
    private String name;
    private String packageName;
    private Drawable icon;
    private boolean system;
    private String appPackageSize;
    private String appDate;

    public AppInfo(String name, String packageName, Drawable icon, boolean system,
                   String appPackageSize, String appDate) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.system = system;
        this.appPackageSize = appPackageSize;
        this.appDate = appDate;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystem() {
        return system;
    }

    public String getAppPackageSize() {
        return appPackageSize;
    }

    public String getAppDate() {
        return appDate;
    }
}
