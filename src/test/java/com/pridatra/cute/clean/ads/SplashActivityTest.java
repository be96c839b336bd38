/*
 * Checks that the ad SplashActivity goes on to the app's ui.SplashActivity in each case tested:
 * with the config server answering "0" or "1", with no server, and with a server that accepts the
 * connection but never replies. launchAndWait starts the splash and moves the main looper clock in
 * 50 ms steps, with short real sleeps, until the splash starts another activity, and checks that
 * the splash is finishing when it does.
 */
package com.pridatra.cute.clean.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pridatra.cute.adview.manager.Constants;
import com.pridatra.cute.adview.manager.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the ad splash and waits (bounded) for the screen it opens. */
    static Intent launchAndWait() throws InterruptedException {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most 200 rounds, which is 10 s of looper clock and about 2 s of real sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // A forward must also finish the splash.
                assertTrue(activity.isFinishing());
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void goesOnToTheMainSplashWhateverTheConfigSaysAndWithoutServer() throws Exception {
        try (LocalServer server = new LocalServer("0")) {
            Intent next = launchAndWait();
            assertNotNull(next);
            assertEquals(com.pridatra.cute.clean.ui.SplashActivity.class.getName(), next.getComponent().getClassName());
            // The server's recorded request lines show that the splash fetched /v1/config with
            // GET.
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /v1/config")));
        }
        Intent next = launchAndWait();
        assertNotNull(next);
        assertEquals(com.pridatra.cute.clean.ui.SplashActivity.class.getName(), next.getComponent().getClassName());
        // "1" sets up the ad SDK and loads the splash ad; the stand-in SDK fills none, so it goes on
        try (LocalServer server = new LocalServer("1")) {
            next = launchAndWait();
            assertNotNull(next);
            assertEquals(com.pridatra.cute.clean.ui.SplashActivity.class.getName(), next.getComponent().getClassName());
            // With "1" the ad SDK holder has been given an SDK, even though the splash still went
            // on.
            assertNotNull(com.hww.da.ads.AdSdkHolder.getInstance().getAdSdk());
        }
    }

    @Test
    public void goesOnToTheMainSplashWhenTheServerAcceptsButNeverAnswers() throws Exception {
        // The connection is taken in the backlog and never answered, so the request times out.
        try (ServerSocket silent = new ServerSocket(URI.create(Constants.serverUrl).getPort(), 50,
                InetAddress.getByName("127.0.0.1"))) {
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // The clock stands, so the 3 s fallback never fires: the request's timeout leads on.
            for (int i = 0; i < 400 && next == null; i++) {
                // Up to 400 rounds of 25 ms real time, 10 s in all, for the request's timeout to
                // expire and the splash to move on.
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(com.pridatra.cute.clean.ui.SplashActivity.class.getName(), next.getComponent().getClassName());
            // The timeout path finishes the splash just as the answered path does.
            assertTrue(activity.isFinishing());
        }
    }
}
