package com.pridatra.cute.clean.bean;

import android.graphics.drawable.Drawable;

/**
 * One installed app: its icon, package, label, requested permissions, version and APK size.
 */
public class InstallOrRemoveInfos {
    private Drawable icon;
    private String packageName;
    private String labelName;
    private String[] permissionList;
    private String versionName;
    private String size;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setPermissionList(String[] permissionList) {
        this.permissionList = permissionList;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
