/*
 * Drives the app manager screen against packages installed in Robolectric's package manager, each
 * with an APK file of a chosen length in a temporary folder. AsyncTasks go to a paused executor,
 * so the lists stay empty behind the loading dialog until load() idles the main looper, runs the
 * held tasks and idles again to deliver their results. Tests read each tab's adapter by its screen
 * index in the workspace, click the tab indicator, long-press rows into the uninstall dialog, send
 * package broadcasts to force reloads and press keys on the loading dialog.
 */
package com.galravan.structure.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    /**
     * Sizes are decimal megabytes, so a 10 * MB APK shows as "10.00 MB".
     */
    private static final long MB = 1000 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Holds each GetAppAsyncTask until runAll(), which runs it on a background thread.
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * The app under test is installed too, so its own package shows in the user tabs.
     */
    private final String self = RuntimeEnvironment.getApplication().getPackageName();
    private ActivityController<AppManagerActivity> controller;
    private AppManagerActivity activity;

    @Before
    public void setUp() throws IOException {
        // The executor is swapped before setup builds the screen, so the app-loading task it
        // starts is held.
        ShadowPausedAsyncTask.overrideExecutor(background);
        install("com.example.old", "Old app", false, day(2024, 3, 1), 30 * MB);
        install("com.example.new", "New app", false, day(2026, 12, 17), 10 * MB);
        install("com.example.mid", "Mid app", false, day(2025, 6, 9), 20 * MB);
        install("com.example.sys", "Sys app", true, day(2026, 1, 1), 5 * MB);
        install("com.example.bigsys", "Big sys app", true, day(2020, 1, 1), 40 * MB);
        controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void tabsListUserAppsNewestFirstThenLargestFirstThenSystemApps() {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Nothing is loaded yet, so the first tab's adapter is empty.
        assertTrue(tab(0).isEmpty());

        load();
        // This app itself is a user app installed at time 0, with a small APK.
        assertEquals(Arrays.asList("com.example.new", "com.example.mid", "com.example.old", self), tab(0));
        // The size tab orders by APK length, 30, 20, 10 MB and then this app's small APK, while
        // the date tab follows first install time.
        assertEquals(Arrays.asList("com.example.old", "com.example.mid", "com.example.new", self), tab(1));
        // bigsys comes before sys although sys was installed later.
        assertEquals(Arrays.asList("com.example.bigsys", "com.example.sys"), tab(2));
        assertFalse(loading.isShowing());

        ViewGroup tabs = activity.findViewById(R.id.indicator);
        View workspace = activity.findViewById(R.id.workspace);
        View alert = activity.findViewById(R.id.alert_layout);
        assertEquals("By date", text(tabs.getChildAt(0)));
        assertEquals("By size", text(tabs.getChildAt(1)));
        assertEquals("System apps", text(tabs.getChildAt(2)));
        tabs.getChildAt(2).performClick();
        // One second on the clock lets the workspace finish scrolling to the chosen tab.
        settle();
        // The scroll offset is the tab index times the workspace width.
        assertEquals(2 * workspace.getWidth(), workspace.getScrollX());
        // The alert layout hides on the system tab and shows again on the size tab.
        assertEquals(View.GONE, alert.getVisibility());
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(workspace.getWidth(), workspace.getScrollX());
        assertEquals(View.VISIBLE, alert.getVisibility());

        View row = row(0, 0);
        assertEquals("New app", text(row, R.id.item_NameTextView));
        assertEquals("com.example.new", text(row, R.id.item_PackageNameTextView));
        // The version field holds the install date as year-month-day.
        assertEquals("2026-12-17", text(row, R.id.item_VersionNameTextView));
        // 10,000,000 bytes over 1,000,000 gives 10.00.
        assertEquals("10.00 MB", text(row, R.id.item_AppSize));
    }

    @Test
    public void longPressAsksAndOkStartsTheSystemUninstallForThePackage() {
        load();
        // The first row of the size tab is Old app, the largest at 30 MB.
        View row = row(1, 0);
        assertTrue(row.performLongClick());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uninstall Old app?", text(ask.getWindow().getDecorView(), R.id.dialog_title));
        // The question sits on an opaque background, not over the rows behind it.
        assertEquals(0xFF, ((View) ask.findViewById(R.id.dialog_title).getParent()).getBackground().getAlpha());
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        // Cancel only closes the question; no uninstall is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        row.performLongClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.ok).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        // The delete intent names the long-pressed package in a package: URI.
        assertEquals(Uri.parse("package:com.example.old"), started.getData());
        assertFalse(ask.isShowing());
    }

    @Test
    public void packageBroadcastsReloadTheListsAndRemovalToasts() throws IOException {
        load();
        // Packages are removed from the package manager first, so the reload no longer finds them.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.mid");
        shadowOf(activity.getPackageManager()).deletePackage("com.example.sys");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mid")));
        // Idling delivers the broadcast, which shows the success toast.
        idle();
        assertEquals(activity.getString(R.string.delete_succeeded), ShadowToast.getTextOfLatestToast());
        load();
        assertEquals(Arrays.asList("com.example.new", "com.example.old", self), tab(0));
        assertEquals(Arrays.asList("com.example.old", "com.example.new", self), tab(1));
        // sys drops out as well although only mid's removal was broadcast, since the reload reads
        // every package again.
        assertEquals(Arrays.asList("com.example.bigsys"), tab(2));

        // The toast count is kept so the added and changed broadcasts can be shown to raise none.
        int toasts = ShadowToast.shownToastCount();
        install("com.example.newest", "Newest app", false, day(2027, 1, 1), 50 * MB);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newest")));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.newest")));
        idle();
        load();
        assertEquals(Arrays.asList("com.example.newest", "com.example.new", "com.example.old", self), tab(0));
        // At 50 MB the new package leads the size tab.
        assertEquals("com.example.newest", tab(1).get(0));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aKeyOnTheLoadingDialogAsksToExitAndOkClosesTheScreen() {
        Dialog loading = ShadowDialog.getLatestDialog();
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A key down alone opens nothing; the exit question comes on key up.
        assertSame(loading, ShadowDialog.getLatestDialog());

        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(loading, ask);
        assertEquals(activity.getString(R.string.exit), text(ask.getWindow().getDecorView(), R.id.dialog_title));
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
        // After cancel the loading dialog is still up and the screen keeps running.
        assertTrue(loading.isShowing());

        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.ok).performClick();
        assertFalse(ask.isShowing());
        assertTrue(activity.isFinishing());
        // Destroying the screen takes the loading dialog down with it.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    private void install(String name, String label, boolean system, long installTime, long size)
            throws IOException {
        File apk = folder.newFile(name + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength gives the APK file exactly size bytes, which the screen reports as the
            // app's size.
            file.setLength(size);
        }
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = name;
        app.nonLocalizedLabel = label;
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // Both source paths point at the same file.
        app.sourceDir = app.publicSourceDir = apk.getPath();
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = app;
        info.firstInstallTime = installTime;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static long day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, hence month - 1.
        c.set(year, month - 1, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    private void idle() {
        // idle runs only what is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void load() {
        idle();
        // runAll runs the held tasks on a background thread; the second idle then delivers their
        // results on the main thread.
        background.runAll();
        idle();
    }

    private ListView list(int screen) {
        ViewGroup workspace = activity.findViewById(R.id.workspace);
        // Each tab is a child of the workspace, found by screen index, holding its own listview.
        return workspace.getChildAt(screen).findViewById(R.id.listview);
    }

    private List<String> tab(int screen) {
        List<String> names = new ArrayList<>();
        ListView list = list(screen);
        // Reading the adapter rather than the rows covers items not laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AppInfo) list.getAdapter().getItem(i)).getPackageName());
        }
        return names;
    }

    private View row(int screen, int position) {
        // getChildAt counts visible rows, which match adapter positions only while the list sits
        // at its top.
        return list(screen).getChildAt(position);
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
