/*
 * Checks how the score helper moves the stored score: within three minutes of the last total clean
 * it adds five per call up to 95 and stores the result, otherwise it draws a new score from 65 to
 * 80 and stores that.
 */
package com.pridatra.cute.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scoreClimbsByFiveWithinThreeMinutesOfACleanAndStopsAt95() {
        UtilProcess.setCleanTotalTime(context, System.currentTimeMillis());
        UtilProcess.setScoreNumber(context, 85);
        // From 85 the calls give 90, then 95, then 95 again, since 95 is the cap.
        assertEquals(90, AppUtil.getRandom(context));
        assertEquals(95, AppUtil.getRandom(context));
        assertEquals(95, AppUtil.getRandom(context));
        assertEquals(95, UtilProcess.getScoreNumber(context));
    }

    @Test
    public void scoreIsDrawnAnewAndStoredWhenTheLastCleanIsOld() {
        // Four minutes back is past the three-minute window, so the stored 90 is replaced rather
        // than raised.
        UtilProcess.setCleanTotalTime(context, System.currentTimeMillis() - 4 * 60 * 1000);
        UtilProcess.setScoreNumber(context, 90);
        int score = AppUtil.getRandom(context);
        assertTrue(score >= 65 && score <= 80);
        assertEquals(score, UtilProcess.getScoreNumber(context));
    }
}
