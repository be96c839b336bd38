/*
 * Checks that an AdMobInterstitialView whose ad load fails reports the failure to a listener set
 * after construction, and that showFullAd afterwards does nothing.
 */
package com.pridatra.cute.adview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobInterstitialViewTest {
    @Test
    public void failedLoadReachesListenerSetAfterConstructionAndShowShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        AdMobInterstitialView view = new AdMobInterstitialView(activity);
        view.setInterstitialAdListener(new AdMobInterstitialView.InterstitialAdMobAdListener() {
            public void onFullAdMobSuccess() { calls.add("success"); }
            public void onFullAdMobError(String error) { calls.add("error " + error); }
            public void onFullAdMobAdClicked() { calls.add("clicked"); }
            public void onFullAdMobDisplay() { calls.add("display"); }
        });
        // Nothing has been reported yet, so the error is not delivered during construction or
        // setInterstitialAdListener but later, through the main looper.
        assertTrue(calls.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        // Exactly one callback arrives, and it is an error; the text after the prefix is not
        // checked and is only printed if the assert fails.
        assertTrue(calls.get(0), calls.get(0).startsWith("error "));

        view.showFullAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
        // showFullAd after the failed load adds no callback and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
