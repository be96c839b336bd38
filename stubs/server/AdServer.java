// Stand-in of the app's ad-config and event server (Constants.serverUrl), for running the app
// against this machine. Start: java stubs/server/AdServer.java <port> [isAd]
// It listens on 127.0.0.1 only. /v1/config answers {"data":{"isAd":"0"}}, or "1" when started with
// the isAd flag; each request under /v1/clean/ (the event reports) is logged and answered
// {"code":0}; anything else gets 404.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;

public class AdServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String isAd = args.length > 1 && args[1].equals("isAd") ? "1" : "0";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = null;
            if (path.equals("/v1/config")) {
                answer = "{\"data\":{\"isAd\":\"" + isAd + "\"}}";
            } else if (path.startsWith("/v1/clean/")) {
                System.out.println(LocalTime.now() + " event " + exchange.getRequestMethod() + " "
                        + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
                answer = "{\"code\":0}";
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("AdServer on http://127.0.0.1:" + port + " isAd=" + isAd);
    }
}
