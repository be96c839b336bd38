/*
 * Checks that UtilProcess.openApp starts the launcher activity of a package and starts nothing for
 * a package that has none. Robolectric's package manager shadow is given one activity with a MAIN
 * action and LAUNCHER category filter for one package, and the other package is never registered.
 */
package com.pridatra.cute.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilProcessTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void openAppStartsTheLauncherActivityAndNothingForAnAppWithoutOne() {
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        // The activity is registered first, then given the MAIN and LAUNCHER filter; the test
        // expects exactly this component to be started.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);

        UtilProcess.openApp(context, "com.example.game");
        assertEquals(main, shadowOf(context).getNextStartedActivity().getComponent());

        // A package with no registered activity must lead to no start and must not throw.
        UtilProcess.openApp(context, "com.example.missing");
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
