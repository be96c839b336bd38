/*
 * Covers both paths of the notification cleaner screen. When this app's listener service is named
 * in the enabled_notification_listeners secure setting, opening the screen cancels every
 * notification the listener holds and shows no dialog. Without that setting, the screen shows a
 * dialog whose positive button opens the system's notification listener settings. The first test
 * creates the listener service itself and marks it enabled before the screen starts.
 */
package com.pridatra.cute.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.pridatra.cute.clean.service.NotificationMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerActivityTest {

    @Test
    public void withListenerAccessEveryPostedNotificationIsCancelled() {
        // The host's part: with access granted the system binds the app's listener.
        NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
        ShadowNotificationListenerService posted = shadowOf(monitor);
        // Two notifications from different packages show the clean is not limited to one package.
        posted.addActiveNotification("a.b", 1, new Notification());
        posted.addActiveNotification("c.d", 2, new Notification());
        // The secure setting holds flattened component names; writing this app's listener there is
        // the only difference from the second test, where access counts as missing.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners",
                new ComponentName(RuntimeEnvironment.getApplication(), NotificationMonitor.class).flattenToString());

        Robolectric.buildActivity(NotificationCleanerActivity.class).setup();
        // Idling the main looper lets any work posted during setup run before the listener's
        // notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, monitor.getActiveNotifications().length);
        // No dialog was created, so no access request appears when access is already granted.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutListenerAccessItAsksForIt() {
        NotificationCleanerActivity activity = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        // With the secure setting left unset, setup alone brings up the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the settings screen by its action string rather than by a
        // component name.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
