package com.pridatra.cute.adview.manager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests' ad-config and event server on 127.0.0.1, at a free port that Constants' server
 * setting points at while it runs: event requests under /v1/clean/ are recorded and answered
 * {"code":0}, every other request gets the ad config {"data":{"isAd":"..."}}.
 */
public class LocalServer implements AutoCloseable {
    /** Each request as "METHOD path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String previousUrl = Constants.serverUrl;

    public LocalServer(String isAd) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        Constants.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        Constants.serverUrl = previousUrl;
    }
}
