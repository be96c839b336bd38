/*
 * Checks RequestFile's downloads against a LocalServer on Constants.serverUrl. Each test calls add
 * with a URL and a Listener, then alternately idles Robolectric's main looper and sleeps, so the
 * download's work and the callbacks it posts to the main thread both get to run. A success hands
 * the listener the path UtilFile.getDownFileName gives for that URL, and the file there holds the
 * served body. A failed request never reaches onSuccess, and URLs queued behind one that fails
 * still complete in the order they were added.
 */
package com.pridatra.cute.adview.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridatra.cute.adview.manager.Constants;
import com.pridatra.cute.adview.manager.LocalServer;
import com.pridatra.cute.adview.util.UtilFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RequestFileTest {

    @Test
    public void downloadWritesTheBodyToUtilFilesFileAndReportsSuccess() throws Exception {
        String url = Constants.serverUrl + "/v1/config";
        final AtomicReference<Object> done = new AtomicReference<>();
        try (LocalServer server = new LocalServer("0")) {
            new RequestFile().add(url, new RequestFile.Listener() {
                @Override
                public void onSuccess(Object response) {
                    done.set(response);
                }

                @Override
                public void onProgress(Object response) {
                }
            });
            // Polls at most 500 times 20 ms, about 10 s, and stops as soon as onSuccess has stored
            // a value.
            for (int i = 0; i < 500 && done.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // The asserts run after the server is closed, so they read only what the download left on
        // disk; with LocalServer("0") the expected body carries "0" as its isAd value.
        assertEquals(UtilFile.getDownFileName(url), done.get());
        assertEquals("{\"data\":{\"isAd\":\"0\"}}",
                new String(Files.readAllBytes(new File(UtilFile.getDownFileName(url)).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedDownloadReportsNoSuccess() throws Exception {
        final AtomicReference<Object> done = new AtomicReference<>();
        RequestFile requestFile = new RequestFile();
        // No LocalServer is open in this test, so nothing answers at this URL and the download is
        // expected to fail.
        requestFile.add(Constants.serverUrl + "/refused", new RequestFile.Listener() {
            @Override
            public void onSuccess(Object response) {
                done.set(response);
            }

            @Override
            public void onProgress(Object response) {
            }
        });
        // Always runs the full 100 rounds, about 2 s, because a success that never comes cannot
        // end the loop early.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(done.get());
    }

    @Test
    public void queuedUrlsDownloadOnceEachInOrderPastAFailedOne() throws Exception {
        String first = Constants.serverUrl + "/v1/config?first";
        String second = Constants.serverUrl + "/v1/config?second";
        final List<Object> done = new ArrayList<>();
        RequestFile.Listener listener = new RequestFile.Listener() {
            @Override
            public void onSuccess(Object response) {
                done.add(response);
            }

            @Override
            public void onProgress(Object response) {
            }
        };
        try (LocalServer server = new LocalServer("0")) {
            RequestFile requestFile = new RequestFile();
            // A file URI to a file that does not exist is queued first; its failure must not stop
            // the two server URLs queued behind it.
            requestFile.add(new File("missing").getAbsoluteFile().toURI().toString(), listener);
            requestFile.add(first, listener);
            requestFile.add(second, listener);
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // Equality with this two-element list means the failed URL reported nothing and each
        // server URL reported exactly once, first before second.
        assertEquals(Arrays.asList(UtilFile.getDownFileName(first), UtilFile.getDownFileName(second)), done);
    }
}
