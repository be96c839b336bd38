/*
 * Checks which screen FullVideo opens for its "intent" extra, depending on what the ad config
 * server answers. forwarded starts FullVideo, polls until it finishes, and then reads the activity
 * it started. The ads-on test instead waits until FullVideo has registered a FullVideoListener on
 * the FullVideoAdManager singleton, and then triggers onAdClose itself.
 */
package com.pridatra.cute.clean.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hww.da.ads.FullVideoAdManager;
import com.pridatra.cute.adview.manager.LocalServer;
import com.pridatra.cute.clean.dust.ClearDrainActivity;
import com.pridatra.cute.clean.dust.ClearDustActivity;
import com.pridatra.cute.clean.ui.CpuCleaningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import adlib.listener.fullvideo.FullVideoListener;

@RunWith(RobolectricTestRunner.class)
public class FullVideoTest {

    @Test
    public void withAdsOffOrWithoutServerEachChoiceOpensItsScreen() throws Exception {
        try (LocalServer server = new LocalServer("0")) {
            assertEquals(ClearDustActivity.class.getName(), forwarded("1"));
            assertEquals(ClearDrainActivity.class.getName(), forwarded("2"));
        }
        // Outside the server block nothing answers, and choice "3" still forwards, to
        // CpuCleaningActivity.
        assertEquals(CpuCleaningActivity.class.getName(), forwarded("3"));
    }

    @Test
    public void withAdsOnTheScreenOpensOnlyWhenTheAdCloses() throws Exception {
        // Clears the singleton's listener so that a listener left by an earlier test cannot
        // satisfy the wait below.
        FullVideoAdManager.getInstance().setOnFullVideoListener(null);
        try (LocalServer server = new LocalServer("1")) {
            FullVideo activity = start("1");
            FullVideoListener listener = null;
            // Polls at most 100 times 50 ms, reading the manager's private listener field by
            // reflection until FullVideo has set one.
            for (int i = 0; i < 100 && listener == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                listener = ReflectionHelpers.getField(FullVideoAdManager.getInstance(), "listener");
            }
            assertNotNull(listener);
            // While the ad is still open, no activity has been started and FullVideo is not
            // finishing.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());

            listener.onAdClose();
            assertEquals(ClearDustActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    private static FullVideo start(String choice) {
        // The choice travels in the extra named "intent".
        return Robolectric.buildActivity(FullVideo.class, new Intent().putExtra("intent", choice)).setup().get();
    }

    /** The screen FullVideo opens for the choice, once the ad config has answered. */
    private static String forwarded(String choice) throws InterruptedException {
        FullVideo activity = start(choice);
        // Waits at most about 5 s, ending as soon as FullVideo is finishing, which the ads-on test
        // shows happens together with starting the next screen.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
