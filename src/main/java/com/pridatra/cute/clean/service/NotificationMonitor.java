/*
 * Keeps controlReceiver registered from onCreate to onDestroy, so commands are handled only while
 * the service exists. cancel_last scans the active notifications for the latest post time and
 * cancels that one by key, or by package, tag and id on older systems.
 */
package com.pridatra.cute.clean.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The notification listener the system binds once the user grants this app listener access. While
 * bound it takes the NLSCONTROL broadcast that NotificationCleanerActivity sends: command
 * "cancel_all" cancels every notification, "cancel_last" the newest one.
 */
public class NotificationMonitor extends NotificationListenerService {
    /**
     * The receiver filters on this action alone, so a sender must use exactly this string.
     */
    public static final String ACTION_NLS_CONTROL = "com.seven.notificationlistenerdemo.NLSCONTROL";

    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or unknown command falls through both branches and does nothing.
            String command = intent.getStringExtra("command");
            if ("cancel_all".equals(command)) {
                cancelAllNotifications();
            } else if ("cancel_last".equals(command)) {
                cancelLastNotification();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must stay paired with the unregister in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(controlReceiver, new IntentFilter(ACTION_NLS_CONTROL));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(controlReceiver);
        super.onDestroy();
    }

    private void cancelLastNotification() {
        StatusBarNotification[] active = getActiveNotifications();
        // A null array is treated like an empty one: nothing to cancel.
        if (active == null || active.length == 0) {
            return;
        }
        StatusBarNotification last = active[0];
        for (StatusBarNotification sbn : active) {
            // The strict comparison keeps the earlier array entry when post times tie.
            if (sbn.getPostTime() > last.getPostTime()) {
                last = sbn;
            }
        }
        // Cancelling by key needs API 21; older systems take package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(last.getKey());
        } else {
            cancelNotification(last.getPackageName(), last.getTag(), last.getId());
        }
    }
}
