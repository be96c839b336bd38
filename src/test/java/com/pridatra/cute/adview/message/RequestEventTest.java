/*
 * Sends events through RequestEvent.event and watches them reach a local server on the port of
 * Constants.serverUrl. The first test expects two GETs under /v1/clean/ in the order sent, each
 * carrying its values and device parameters. The second holds the first request on a bare socket
 * while a second event is queued, closes that listener, starts LocalServer on the same port and
 * answers the held request with "error". Only the queued event should then arrive at the server.
 */
package com.pridatra.cute.adview.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pridatra.cute.adview.manager.Constants;
import com.pridatra.cute.adview.manager.LocalServer;
import com.pridatra.cute.adview.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestEventTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventsReachTheServerWithTheirValuesAndDeviceParametersOneAfterTheOther() throws Exception {
        try (LocalServer server = new LocalServer("0")) {
            RequestEvent.event(context, "show", "ad-OwnAdView", "cpu-clean");
            RequestEvent.event(context, "click", "AD-facebook", "cpu-clean");
            List<String> requests = await(server, 2);
            // Decoding turns percent-escaped values back into plain text for the comparisons.
            String first = URLDecoder.decode(requests.get(0), "UTF-8");
            assertTrue(first, first.startsWith("GET /v1/clean/"));
            for (String value : new String[]{"action=show", "type=ad-OwnAdView", "data=cpu-clean",
                    "os=android", "version=1.0", "uuid=" + DeviceInfo.getUuid(context)}) {
                assertTrue(first, first.contains(value));
            }
            assertTrue(URLDecoder.decode(requests.get(1), "UTF-8").contains("action=click"));
        }
    }

    @Test
    public void aQueuedEventIsSentAfterTheFirstFails() throws Exception {
        Socket first;
        try (ServerSocket failing = new ServerSocket(URI.create(Constants.serverUrl).getPort(), 50,
                InetAddress.getByName("127.0.0.1"))) {
            // accept waits at most 10 seconds and then throws.
            failing.setSoTimeout(10000);
            RequestEvent.event(context, "show", "first", "cpu-clean");
            first = failing.accept();
            // The first request is still unanswered, so this event is queued behind it.
            RequestEvent.event(context, "show", "second", "cpu-clean");
        }
        try (LocalServer server = new LocalServer("0"); Socket socket = first) {
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            assertTrue(URLDecoder.decode(line, "UTF-8").contains("type=first"));
            // An answer holding "error" is RequestHandler's failure.
            socket.getOutputStream().write(
                    "HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nerror".getBytes());
            socket.getOutputStream().flush();
            List<String> requests = await(server, 1);
            // Exactly one request: the failed event is not sent again.
            assertEquals(1, requests.size());
            assertTrue(URLDecoder.decode(requests.get(0), "UTF-8").contains("type=second"));
        }
    }

    private static List<String> await(LocalServer server, int count) throws InterruptedException {
        // Polls up to 500 x 20 ms, about 10 seconds, and returns the live list whatever its size,
        // leaving the count to the caller's asserts.
        for (int i = 0; i < 500 && server.requests.size() < count; i++) {
            Thread.sleep(20);
        }
        return server.requests;
    }
}
