/*
 * Checks the process prompt, which takes a list of package names and shows those among its first
 * five that have a stored app record. Setup installs six packages through Robolectric's package
 * manager shadow and launches the home screen so it fills the app records, then polls until each
 * record exists. One test sees three apps shown and the OK button opening the memory clean screen;
 * the other passes only unknown names so the prompt closes. Both check that a process check time
 * is stored.
 */
package com.pridatra.cute.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.db.AppInfoDbOperate;
import com.pridatra.cute.clean.utils.UtilProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProcessDialogTest {

    /**
     * Six installed names give more stored apps than the prompt's five-name window, so the window
     * and not the store limits what is shown.
     */
    private static final String[] NAMES = {"a", "b", "c", "d", "e", "f"};
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void storeInstalledApps() throws Exception {
        // Every package points publicSourceDir at this one empty temporary file, so its source
        // path exists on disk.
        File apk = File.createTempFile("app", ".apk");
        for (String name : NAMES) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.test." + name;
            p.versionName = "1.0";
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.nonLocalizedLabel = "App " + name;
            p.applicationInfo.publicSourceDir = apk.getPath();
            shadowOf(context.getPackageManager()).installPackage(p);
        }
        // The home screen fills the app records on a worker thread; the dialog opens once they stand.
        Robolectric.buildActivity(MainActivity2.class).setup();
        // Polls the record store that the home screen fills from its worker thread.
        AppInfoDbOperate records = AppInfoDbOperate.getInstance(context);
        for (String name : NAMES) {
            // Each name is tried every 20 ms for up to 500 tries, about ten seconds; a record that
            // never appears does not fail here but shows up as a wrong count below.
            for (int i = 0; i < 500 && records.queryInfoData("com.test." + name) == null; i++) {
                Thread.sleep(20);
            }
        }
    }

    /**
     * Passes the names as a string ArrayList extra under packageNames.
     */
    private ProcessDialog start(String... names) {
        Intent intent = new Intent(context, ProcessDialog.class)
                .putStringArrayListExtra("packageNames", new ArrayList<>(Arrays.asList(names)));
        return Robolectric.buildActivity(ProcessDialog.class, intent).setup().get();
    }

    @Test
    public void showsTheStoredAppsAmongTheFirstFiveAndOkOpensTheMemoryBoost() {
        // Of the first five names only a, b and c are stored, so the grid shows 3; d, e and f are
        // stored too but lie past the fifth name.
        ProcessDialog dialog = start("com.test.a", "com.test.unknown1", "com.test.b",
                "com.test.unknown2", "com.test.c", "com.test.d", "com.test.e", "com.test.f");
        GridView grid = dialog.findViewById(R.id.pop_grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 2 is the third shown app, c, whose label was installed as "App c".
        TextView label = grid.getAdapter().getView(2, null, grid).findViewById(R.id.pop_grid_label);
        assertEquals("App c", label.getText().toString());
        // The found text begins with the count followed by a space.
        assertTrue(((TextView) dialog.findViewById(R.id.found_process_tx)).getText().toString().startsWith("3 "));
        assertTrue(UtilProcess.getCheckProcessTime(context) > 0);
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.process_ok).performClick();
        assertEquals(MemoryCleanActivity.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void closesWhenNoneIsFoundButRecordsTheCheck() {
        // With no name having a record, the prompt finishes during setup, yet the check time is
        // still stored.
        ProcessDialog dialog = start("com.test.unknown1", "com.test.unknown2");
        assertTrue(dialog.isFinishing());
        assertTrue(UtilProcess.getCheckProcessTime(context) > 0);
    }
}
