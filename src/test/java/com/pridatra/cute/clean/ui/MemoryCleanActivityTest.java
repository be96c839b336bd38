/*
 * Checks that opening the memory clean screen ends the background processes of other apps, reports
 * how many it ended and the memory in use, and stores the time and finished flag of the clean.
 * Four processes are seeded through Robolectric's activity manager shadow: two of one app, one of
 * another app, and one of this app itself.
 */
package com.pridatra.cute.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.utils.AppUtil;
import com.pridatra.cute.clean.utils.UtilProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void endsTheOtherAppsBackgroundProcessesAndRecordsTheClean() {
        ShadowActivityManager am = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // Three entries belong to other packages (com.test.x twice, once as a :remote process) and
        // one to this package; the expected text "3 processes ended" matches the three entries
        // that are not this app's own.
        am.setProcesses(Arrays.asList(
                new RunningAppProcessInfo("com.test.x", 11, new String[]{"com.test.x"}),
                new RunningAppProcessInfo("com.test.x:remote", 14, new String[]{"com.test.x"}),
                new RunningAppProcessInfo("com.test.y", 12, new String[]{"com.test.y"}),
                new RunningAppProcessInfo(context.getPackageName(), 13, new String[]{context.getPackageName()})));
        // The percentage is read with the same helper before launch so the label can be compared
        // with it exactly.
        int used = AppUtil.getParametersBoost(context);
        long before = System.currentTimeMillis();

        MemoryCleanActivity activity = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();

        // The last package ended is the other app listed before this one.
        assertEquals("com.test.y", am.getBackgroundPackage());
        // The count text is compared whole, so its wording and number must both match.
        assertEquals("3 processes ended", ((TextView) activity.findViewById(R.id.memory_ended_tx)).getText().toString());
        assertEquals("Memory in use: " + used + "%",
                ((TextView) activity.findViewById(R.id.memory_used_tx)).getText().toString());
        // The memory clean time must be no earlier than the clock read before setup, and the
        // finished flag must come back true.
        assertTrue(UtilProcess.getCleanMemoryTime(context) >= before);
        assertTrue(UtilProcess.getCleanMemoryFinish(context, false));
    }
}
