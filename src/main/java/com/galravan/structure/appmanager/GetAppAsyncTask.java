/*
 * For each installed package it reads the label, icon, system flag, byte length of the file at
 * publicSourceDir and first-install time, storing both numbers as decimal strings in an AppInfo.
 * The callback is called without a null check in both start and send, so it must be given.
 */
package com.galravan.structure.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls start() before it runs, reads the installed packages off the main thread and hands them
 * to send() on the main thread.
 */
public class GetAppAsyncTask extends AsyncTask<Void, Void, List<AppInfo>> {
    private Context mContext;
    private CallBack mCallBack;

    public GetAppAsyncTask(Context context, CallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        mCallBack.start();
    }

    @Override
    protected List<AppInfo> doInBackground(Void... params) {
        PackageManager pm = mContext.getPackageManager();
        List<AppInfo> result = new ArrayList<AppInfo>();
        // Flag 0 asks for no extra package details; only applicationInfo and firstInstallTime are
        // read.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Bitwise test: any app on the system image, updated or not, has FLAG_SYSTEM.
            boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            //APK文件大小
            String size = String.valueOf(new File(appInfo.publicSourceDir).length());
            result.add(new AppInfo(appInfo.loadLabel(pm).toString(), info.packageName,
                    appInfo.loadIcon(pm), isSystem, size, String.valueOf(info.firstInstallTime)));
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<AppInfo> result) {
        mCallBack.send(result);
    }

    public interface CallBack {
        void start();
        void send(List<AppInfo> result);
    }
}
