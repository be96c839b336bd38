/*
 * Checks ClearDustActivity and its subclass ClearDrainActivity, which play an asset sound through
 * a MediaPlayer while a Timer counts a percentage up in present_tv. The clear_dust button starts,
 * pauses and resumes playback. The earpiece and speaker buttons stop playback and clear the
 * player, and a later press makes a new one. The helpers press the button and idle the looper so
 * the prepared callback arrives, and tick both the looper clock and real time so the timer thread
 * runs.
 */
package com.pridatra.cute.clean.dust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dust.clear.ola.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ClearDustActivityTest {

    @Before
    public void mediaInfo() {
        // The host's part: Robolectric's player is told how long any sound lasts (100 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100_000, 0));
    }

    @Test
    public void startPlaysTheDustSoundAndCountsPauseHoldsAndEitherRouteButtonStops() throws Exception {
        ClearDustActivity activity = Robolectric.buildActivity(ClearDustActivity.class).setup().get();
        TextView present = activity.findViewById(R.id.present_tv);
        // Equal start offsets tie the player's descriptor to cleardust.mp3 among the packaged
        // assets.
        assertEquals(activity.getAssets().openFd("cleardust.mp3").getStartOffset(), activity.fd.getStartOffset());

        press(activity);
        assertTrue(activity.mMediaPlayer.isPlaying());
        int counted = waitForCount(present, 2);
        assertTrue(counted >= 2);

        press(activity);
        assertEquals(ClearDustActivity.PAUSE, activity.state);
        assertFalse(activity.mMediaPlayer.isPlaying());
        // The text shown at pause must stay the same over three timer periods, 1.5 s, so the count
        // stops along with the sound.
        CharSequence held = present.getText();
        tick(3);
        assertEquals(held, present.getText());

        press(activity);
        assertTrue(activity.mMediaPlayer.isPlaying());
        // checkedPerformClick also asserts that the view can be clicked; after it, the player is
        // released and the field is null.
        assertTrue(shadowOf((View) activity.findViewById(R.id.earpiece)).checkedPerformClick());
        assertNull(activity.mMediaPlayer);
        assertEquals(ClearDustActivity.STOP, activity.state);

        // A press after STOP makes and prepares a new player, since the previous one was set to
        // null.
        press(activity);
        assertTrue(activity.mMediaPlayer.isPlaying());
        assertTrue(shadowOf((View) activity.findViewById(R.id.speaker)).checkedPerformClick());
        assertNull(activity.mMediaPlayer);
        assertEquals(ClearDustActivity.STOP, activity.state);
    }

    @Test
    public void drainPlaysItsOwnSound() throws Exception {
        ClearDrainActivity activity = Robolectric.buildActivity(ClearDrainActivity.class).setup().get();
        long drain = activity.getAssets().openFd("cleardrain.mp3").getStartOffset();
        assertEquals(drain, activity.fd.getStartOffset());
        // ClearDrainActivity is read through ClearDustActivity's fields, so a different offset is
        // what shows it loaded its own asset.
        assertNotEquals(activity.getAssets().openFd("cleardust.mp3").getStartOffset(), drain);
        press(activity);
        assertTrue(activity.mMediaPlayer.isPlaying());
    }

    @Test
    public void leavingOrSwitchingRouteBeforeStartReleasesTheUnpreparedPlayer() {
        for (Class<? extends ClearDustActivity> screen
                : List.of(ClearDustActivity.class, ClearDrainActivity.class)) {
            ActivityController<? extends ClearDustActivity> left =
                    Robolectric.buildActivity(screen).setup();
            // From here on, any player call in a state that forbids it throws, so pause must
            // release the unprepared player without making such a call.
            strict(left.get());
            left.pause();
            assertNull(left.get().mMediaPlayer);

            ClearDustActivity switched = Robolectric.buildActivity(screen).setup().get();
            strict(switched);
            // Switching route before the first press must also release the unprepared player
            // without an invalid call.
            assertTrue(shadowOf((View) switched.findViewById(R.id.earpiece)).checkedPerformClick());
            assertNull(switched.mMediaPlayer);
            // The press still plays because a new player is made after the switch.
            press(switched);
            assertTrue(switched.mMediaPlayer.isPlaying());
        }
    }

    @Test
    public void closingAfterStartEndsTheTimerAndPutsBackTheAudioSettings() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        int mode = audio.getMode();
        boolean speakerphone = audio.isSpeakerphoneOn();
        ActivityController<ClearDustActivity> controller =
                Robolectric.buildActivity(ClearDustActivity.class).setup();
        press(controller.get());
        // Starting playback moves the audio mode to MODE_IN_COMMUNICATION; the mode and
        // speakerphone were recorded beforehand to compare after destroy.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        controller.pause().stop().destroy();
        // mTimer is private, so it is read by reflection after destroy.
        Field field = ClearDustActivity.class.getDeclaredField("mTimer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(controller.get());
        // A cancelled timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
        assertEquals(mode, audio.getMode());
        assertEquals(speakerphone, audio.isSpeakerphoneOn());
    }

    /** Makes the player throw, as a device's does, when called in a state that does not allow it. */
    private static void strict(ClearDustActivity activity) {
        shadowOf(activity.mMediaPlayer)
                .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
    }

    /** Presses the main button; the player reports itself prepared through the main looper. */
    private static void press(ClearDustActivity activity) {
        activity.findViewById(R.id.clear_dust).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the counter's timer run, with the player's clock moving, until it shows at least min. */
    private static int waitForCount(TextView present, int min) throws InterruptedException {
        // At most 40 ticks, 20 s on both clocks; returns the first shown value of at least min, or
        // -1 if none appears.
        for (int i = 0; i < 40; i++) {
            tick(1);
            String text = present.getText().toString();
            // Only text ending in "%" is parsed, for example "3%" gives 3; any other text keeps
            // the loop waiting.
            if (text.endsWith("%") && Integer.parseInt(text.replace("%", "")) >= min) {
                return Integer.parseInt(text.replace("%", ""));
            }
        }
        return -1;
    }

    /** n timer periods: the main looper's clock moves 500 ms and the timer thread gets as long. */
    private static void tick(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // The looper's clock is moved for posted work, but java.util.Timer runs on real time,
            // so the thread also sleeps for the same 500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(500);
            // A final idle runs whatever was posted to the main thread during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
