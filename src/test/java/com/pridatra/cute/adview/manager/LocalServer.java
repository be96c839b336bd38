package com.pridatra.cute.adview.manager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests' ad-config and event server on 127.0.0.1, at the port of Constants' server setting
 * (no test changes the setting): event requests under /v1/clean/ are recorded and answered
 * {"code":0}, every other request gets the ad config {"data":{"isAd":"..."}}.
 */
public class LocalServer implements AutoCloseable {
    /** Each request as "METHOD path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer(String isAd) throws IOException {
        server = bind(new InetSocketAddress("127.0.0.1", URI.create(Constants.serverUrl).getPort()));
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String uri = exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
            requests.add(exchange.getRequestMethod() + " " + uri + " " + body.toString(StandardCharsets.UTF_8));
            byte[] answer = (uri.startsWith("/v1/clean/") ? "{\"code\":0}"
                    : "{\"data\":{\"isAd\":\"" + isAd + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Waits up to a minute for the port, which another build's test on this machine may hold. */
    private static HttpServer bind(InetSocketAddress address) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(address, 0);
            } catch (java.net.BindException e) {
                if (tries == 120) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }
}
