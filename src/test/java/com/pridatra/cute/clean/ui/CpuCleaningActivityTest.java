/*
 * Drives the CPU cooling screen from launch to its result panel. Launching stores both the CPU
 * clean time and the total clean time. A two-second wait on the main looper swaps the temperature
 * check view for the result panel, and a tap on the SD card row starts the junk cleaner and
 * finishes this screen.
 */
package com.pridatra.cute.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.utils.UtilProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CpuCleaningActivityTest {

    @Test
    public void coolsToTheResultPanelRecordsBothCleanTimesAndTheSdCardRowOpensTheJunkCleaner() {
        // Reading the clock before and after setup brackets the stored times without knowing the
        // exact instant; both must fall between before and after.
        long before = System.currentTimeMillis();
        CpuCleaningActivity activity = Robolectric.buildActivity(CpuCleaningActivity.class).setup().get();
        long after = System.currentTimeMillis();
        long cpu = UtilProcess.getCleanCPUTime(activity), total = UtilProcess.getCleanTotalTime(activity);
        assertTrue(cpu >= before && cpu <= after);
        assertTrue(total >= before && total <= after);

        View result = activity.findViewById(R.id.after_clean_ll);
        assertEquals(View.GONE, result.getVisibility());
        // Advancing the paused main looper by two seconds runs the delayed work that shows the
        // result panel; before that it is still hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_check_temp_re).getVisibility());

        activity.findViewById(R.id.ad_rl2_sdcard).performClick();
        assertEquals(RubbishCleanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The same click that starts the junk cleaner also finishes this activity.
        assertTrue(activity.isFinishing());
    }
}
