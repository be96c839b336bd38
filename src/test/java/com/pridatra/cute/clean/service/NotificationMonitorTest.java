/*
 * Checks that the notification listener service, on the "cancel_last" command sent by broadcast,
 * cancels only the active notification with the latest posting time. The test seeds three
 * notifications through Robolectric's listener shadow, sends the control broadcast, drains the
 * main looper so the receiver runs, then reads which notifications are still active.
 */
package com.pridatra.cute.clean.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorTest {

    @Test
    public void cancelLastCancelsTheNewestOnly() {
        NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
        ShadowNotificationListenerService listener = shadowOf(monitor);
        // The post times 1000, 3000 and 2000 put the newest notification (id 2) in the middle, so
        // cancelling the last added (id 3) or the first (id 1) would fail the asserts below.
        listener.addActiveNotification("a.b", 1, postedAt(1000));
        listener.addActiveNotification("a.b", 2, postedAt(3000));
        listener.addActiveNotification("a.b", 3, postedAt(2000));

        monitor.sendBroadcast(new Intent(NotificationMonitor.ACTION_NLS_CONTROL).putExtra("command", "cancel_last"));
        // Broadcasts are queued on the paused main looper, so without this idle the receiver has
        // not run and all three notifications stay active.
        shadowOf(Looper.getMainLooper()).idle();

        StatusBarNotification[] left = monitor.getActiveNotifications();
        // Ids 1 and 3 remain in their posting order, so only id 2, with when 3000, was removed.
        assertEquals(2, left.length);
        assertEquals(1, left[0].getId());
        assertEquals(3, left[1].getId());
    }

    /**
     * Builds a bare notification whose only set field is its when timestamp, which is all that
     * tells the three test notifications apart.
     */
    private static Notification postedAt(long when) {
        Notification notification = new Notification();
        notification.when = when;
        return notification;
    }
}
