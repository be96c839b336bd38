/*
 * Checks that RequestResult.getConfig, reached through getInstance with the application, hands its
 * listener the body a LocalServer sends, as a String. The loop polls at most 500 times 20 ms and
 * sleeps before each idle, so the request has time to finish before main-looper callbacks run.
 * With LocalServer("1"), the expected body has "1" as its isAd value.
 */
package com.pridatra.cute.adview.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridatra.cute.adview.manager.Constants;
import com.pridatra.cute.adview.manager.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestResultTest {

    @Test
    public void getConfigHandsTheAnswerToItsListener() throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        try (LocalServer server = new LocalServer("1")) {
            RequestResult.getInstance(RuntimeEnvironment.getApplication()).getConfig(
                    Constants.serverUrl + "/v1/config", new RequestResult.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            answer.set(response);
                        }
                    });
            for (int i = 0; i < 500 && answer.get() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("{\"data\":{\"isAd\":\"1\"}}", answer.get());
    }
}
