/*
 * Checks how the request helpers attach a parameter string to a GET URL, by sending four requests
 * to a local server that records each request line.
 */
package com.pridatra.cute.clean.utils;

import static org.junit.Assert.assertEquals;

import com.pridatra.cute.adview.manager.Constants;
import com.pridatra.cute.adview.manager.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostUtilTest {

    @Test
    public void getJoinsParametersWithQuestionMarkOrAmpersand() throws Exception {
        String config = Constants.serverUrl + "/v1/config";
        // The server sits in try-with-resources so it closes even when an assert fails.
        try (LocalServer server = new LocalServer("0")) {
            // A URL with no query gets "?" before the parameters, one with a query gets "&", and
            // one already ending in "&" gets no extra separator.
            HttpPostUtil.getResult(config, "GET", "a=1", 5);
            HttpPostUtil.getResult(config + "?x=2", "GET", "a=1", 5);
            HttpPostUtil.getResult(config + "?x=2&", "GET", "a=1", 5);
            // a one-character parameter string is left off
            HttpPostUtil.getByte(config, "GET", "a", 5);
            assertEquals("GET /v1/config?a=1 ", server.requests.get(0));
            assertEquals("GET /v1/config?x=2&a=1 ", server.requests.get(1));
            assertEquals("GET /v1/config?x=2&a=1 ", server.requests.get(2));
            assertEquals("GET /v1/config ", server.requests.get(3));
        }
    }
}
