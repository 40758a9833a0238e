// Stand-in for the app's ads server (not part of this project): a loopback HTTP server for the
// form POSTs of GridAdsLoader and SplashAdsLoader. getad.php answers the list in stubs/ads/ads.json
// ("{base}" there becomes this server's base URL), icons/<file> serves stubs/ads/icons/<file>,
// updatedownloadcount.php and updatecount.php only count what they receive.
// Base URL: environment variable ADS_SERVER_URL, default http://127.0.0.1:8089/ (the same setting
// that the libMakSekure stand-in gives the app). Paths are relative to the project root.
// Start from the project root: java stubs/java/stub/ads/AdsServer.java
package stub.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsServer {

    public static final String BASE_URL = baseUrl();
    private static final Path DATA_DIR = Paths.get("stubs", "ads");
    private static final Map<String, AtomicInteger> COUNTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private static String baseUrl() {
        String url = System.getenv("ADS_SERVER_URL");
        return url != null && !url.isEmpty() ? url : "http://127.0.0.1:8089/";
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(BASE_URL);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        String path = uri.getPath().endsWith("/") ? uri.getPath() : uri.getPath() + "/";
        server.createContext(path + "getad.php", AdsServer::getAd);
        server.createContext(path + "updatedownloadcount.php", AdsServer::count);
        server.createContext(path + "updatecount.php", AdsServer::count);
        server.createContext(path + "icons/", AdsServer::icon);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** How many form POSTs a script (e.g. "updatecount.php") has received. */
    public static int count(String script) {
        AtomicInteger count = COUNTS.get(script);
        return count == null ? 0 : count.get();
    }

    private static void getAd(HttpExchange exchange) throws IOException {
        Map<String, String> form = countForm(exchange);
        if (form == null || !form.containsKey("packagename") || !form.containsKey("adtype")) {
            send(exchange, 200, "application/json", "{\"success\":0}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ads = new String(Files.readAllBytes(DATA_DIR.resolve("ads.json")), StandardCharsets.UTF_8);
        send(exchange, 200, "application/json", ads.replace("{base}", BASE_URL).getBytes(StandardCharsets.UTF_8));
    }

    private static void count(HttpExchange exchange) throws IOException {
        int success = countForm(exchange) == null ? 0 : 1;
        send(exchange, 200, "application/json", ("{\"success\":" + success + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void icon(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = DATA_DIR.resolve("icons").resolve(name);
        if (name.isEmpty() || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    /** Reads a form POST and counts it under its script name; null when it is not one. */
    private static Map<String, String> countForm(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return null;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        COUNTS.computeIfAbsent(path.substring(path.lastIndexOf('/') + 1), k -> new AtomicInteger()).incrementAndGet();
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Ads server stand-in at " + BASE_URL);
    }
}
