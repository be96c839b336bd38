/*
 * Drives a WorkSpace placed in a real activity layout together with a TabPageIndicator and an
 * UnderlinePageIndicator, using tab taps and synthetic touch gestures, and checks which screen it
 * settles on. setUp wires three child screens and three tabs to the one WorkSpace. Each gesture
 * advances the shared event clock and then idles the main looper for a second, so scroll
 * animations finish before scrollX and the switch listener's record are checked.
 */
package com.pridatra.cute.adview.view.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkSpaceTest {
    private WorkSpace workSpace;
    private TabPageIndicator tabs;
    /**
     * Each screen index the OnScreenSwitchListener reports, in order; a gesture that keeps the
     * current screen adds nothing.
     */
    private final List<Integer> switched = new ArrayList<>();
    /**
     * Event clock for the synthetic MotionEvents, seeded from uptimeMillis after setUp and moved
     * forward by swipe.
     */
    private long time;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new TabPageIndicator(activity, null);
        workSpace = new WorkSpace(activity, null);
        root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(new UnderlinePageIndicator(activity, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4));
        // Height 0 with weight 1 gives the workspace the space left under the tabs and the 4-pixel
        // underline.
        root.addView(workSpace, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);
        workSpace.addOnScreenSwitchListener(switched::add);
        for (int i = 0; i < 3; i++) {
            workSpace.addView(new View(activity), i);
        }
        // Tabs are added after setWorkSpace and after the three screens exist, and each tab index
        // matches a screen index.
        tabs.setWorkSpace(workSpace);
        ((UnderlinePageIndicator) root.getChildAt(1)).setWorkSpace(workSpace);
        for (int i = 0; i < 3; i++) {
            tabs.addTab(i, "tab " + i);
        }
        // Idling runs layout, so getWidth is nonzero by the time the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        time = SystemClock.uptimeMillis();
    }

    @Test
    public void tabTapShowsItsScreenAndSelectsItsTab() {
        assertTrue(workSpace.getWidth() > 0);
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList(2), switched);
        assertEquals(2, workSpace.getCurrentScreen());
        // Screen n sits at scrollX n times the width, here 2 * width.
        assertEquals(2 * workSpace.getWidth(), workSpace.getScrollX());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertTrue(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void swipesMoveOneScreenAtMost() {
        // w is one screen's width and also the scrollX step between neighbouring screens.
        int w = workSpace.getWidth();
        // A slow drag across nearly two screens moves one.
        swipe(2 * w, w / 5, 1000);
        assertEquals(Arrays.asList(1), switched);
        assertEquals(w, workSpace.getScrollX());
        assertTrue(tabs.getChildAt(1).isSelected());

        // A slow drag back by a third keeps the screen and tells nobody.
        swipe(10, 10 + w / 3, 1000);
        assertEquals(Arrays.asList(1), switched);
        assertEquals(w, workSpace.getScrollX());

        // A quick fling to the left shows the next screen.
        swipe(w - 10, w - 100, 10);
        assertEquals(Arrays.asList(1, 2), switched);
        assertEquals(2, workSpace.getCurrentScreen());

        // A fling past the last screen keeps it; a fling right goes back one.
        swipe(w - 10, w - 100, 10);
        swipe(10, 100, 10);
        assertEquals(Arrays.asList(1, 2, 1), switched);
        assertEquals(w, workSpace.getScrollX());
    }

    /** A move from x to toX in three steps, stepMs apart, then a release. */
    private void swipe(int x, int toX, int stepMs) {
        long down = time;
        touch(down, down, MotionEvent.ACTION_DOWN, x);
        // Moves land at thirds of the distance: from 0 to 90 they are 30, 60 and 90, stepMs apart,
        // so 10 ms steps make about 3000 px/s and 1000 ms steps about 30 px/s.
        for (int i = 1; i <= 3; i++) {
            time += stepMs;
            touch(down, time, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 3);
        }
        // The release shares the last move's time and position, so the gesture's velocity comes
        // from the moves alone.
        touch(down, time, MotionEvent.ACTION_UP, toX);
        // Putting the next gesture's down a second later keeps it from reading as part of this
        // one.
        time += 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(long down, long at, int action, int x) {
        // Pointer y is fixed at 100 and metaState at 0; only x varies between events.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, 100, 0);
        workSpace.dispatchTouchEvent(event);
        event.recycle();
    }
}
