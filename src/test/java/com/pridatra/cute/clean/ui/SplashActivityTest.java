/*
 * Covers the launch screen's consent and timing rules. With no stored consent it shows the privacy
 * dialog; agreeing stores the pcy flag as true, refusing stores false, and either way the home
 * screen opens within a second, with the dialog shown again on the next launch after a refusal.
 * With consent stored no dialog shows and the home screen opens three seconds after launch.
 * Launching also sets the stored score to zero when the last total clean is more than three
 * minutes old.
 */
package com.pridatra.cute.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.dust.clear.ola.R;
import com.pridatra.cute.clean.utils.Preferences;
import com.pridatra.cute.clean.utils.UtilProcess;
import com.pridatra.cute.clean.widget.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Launches the splash through setup so its views, dialog and delayed steps are in place.
     */
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Advances the paused main looper by millis, running delayed work due within that span, then
     * returns the next started intent, or null if none was started.
     */
    private static Intent after(SplashActivity splash, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Taps a button on the most recent dialog after checking that it is a showing PrivacyDialog;
     * either button must dismiss it.
     */
    private static void tap(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstLaunchAsksConsentAgreeStoresItAndOpensTheHomeScreen() {
        SplashActivity splash = launch();
        tap(R.id.dialog_agree);
        // Read with false as the default, so a true result must have been stored by the agree tap.
        assertTrue(Preferences.get().getBoolean("pcy", false));
        assertEquals(MainActivity2.class.getName(), after(splash, 1000).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refuseAlsoGoesOnAndTheNextLaunchAsksAgain() {
        SplashActivity splash = launch();
        tap(R.id.dialog_refuse);
        // Read with true as the default, so a false result proves refuse stored false rather than
        // leaving the key unset.
        assertFalse(Preferences.get().getBoolean("pcy", true));
        assertEquals(MainActivity2.class.getName(), after(splash, 1000).getComponent().getClassName());

        // A second launch must show the dialog again; tap fails if no showing PrivacyDialog is
        // found.
        launch();
        tap(R.id.dialog_refuse);
    }

    @Test
    public void storedConsentOpensTheHomeScreenAfterThreeSecondsWithTheScore() {
        // Preferences is initialised here because this test writes to it before any activity is
        // launched.
        Preferences.get().init(context);
        Preferences.get().putBoolean("pcy", true);
        // A clean time of now keeps the stored 80, and the home screen is then expected to show
        // 85, five above it, matching the step of five checked in AppUtilTest.
        UtilProcess.setCleanTotalTime(context, System.currentTimeMillis());
        UtilProcess.setScoreNumber(context, 80);
        // The start is read before setup because setup itself takes time that counts toward the
        // three seconds.
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        // the splash's animations already run during setup: the three seconds count from the start
        assertNull(after(splash, start + 2900 - SystemClock.uptimeMillis()));
        // Another 100 ms reaches 3000 ms from the start, when the home intent must exist; at 2900
        // ms there was none.
        Intent home = after(splash, 100);
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, home).setup().get();
        assertEquals("Phone score: 85", ((TextView) main.findViewById(R.id.main_score)).getText().toString());
    }

    @Test
    public void splashZeroesTheScoreOnlyWhenTheLastCleanIsOverThreeMinutesOld() {
        UtilProcess.setScoreNumber(context, 80);
        // Two minutes old is inside the three-minute limit, so the score stays 80; four minutes
        // old is past it, so the launch sets it to 0.
        UtilProcess.setCleanTotalTime(context, System.currentTimeMillis() - 2 * 60 * 1000);
        launch();
        assertEquals(80, UtilProcess.getScoreNumber(context));

        UtilProcess.setCleanTotalTime(context, System.currentTimeMillis() - 4 * 60 * 1000);
        launch();
        assertEquals(0, UtilProcess.getScoreNumber(context));
    }
}
