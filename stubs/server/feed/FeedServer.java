// Stand-in for the feed server of the other-apps lists: serves the splash feed, the app icons, the privacy
// page and takes the first-launch reports. Requests come to it as to an HTTP proxy, so it answers by the
// URI's path whatever the host.

package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedServer {

    private static final String PRIVACY_PAGE = "<html><head><title>Privacy Policy</title></head><body>"
            + "<h1>Privacy Policy</h1><p>This app keeps your photos on your device. It collects no personal data.</p>"
            + "</body></html>";

    /**
     * Request counts keyed by the decoded URI path, raised once per request before routing, so
     * paths that end in 404 are counted too. Concurrent types are used because the server's
     * threads write here while a test reads.
     */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Names from first-launch reports, URL-decoded and kept in arrival order; a repeated report is
     * added again.
     */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    private final File dataDir;
    /**
     * Null until start, so start must run before stop.
     */
    private HttpServer server;

    public FeedServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Port 0 lets the system pick a free port. The port actually bound is returned, and that is
     * the value callers put in http.proxyPort. A backlog of 0 means the system default.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        File feed = new File(dataDir, "apps.json");
        // The splash feed is served only if apps.json exists. Otherwise "/splash_9/..." matches no
        // later branch and gets a 404.
        if (path.startsWith("/splash_9/") && feed.isFile()) {
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(feed.toPath()));
        } else if (path.startsWith("/images/")) {
            // Everything after "/images/" is resolved under dataDir/images, so
            // "/images/a/icon.png" reads dataDir/images/a/icon.png.
            File image = new File(new File(dataDir, "images"), path.substring("/images/".length()));
            if (image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                notFound(exchange);
            }
        } else if (path.equals("/privacy.html")) {
            send(exchange, 200, "text/html; charset=utf-8", PRIVACY_PAGE.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/first_launch/")) {
            // The raw path is cut before decoding, so escapes in the name survive until
            // URLDecoder. For example, "/first_launch/My%20App" is stored as "My App", and a '+'
            // also becomes a space.
            String rawPath = exchange.getRequestURI().getRawPath();
            String name = rawPath.substring(rawPath.indexOf("/first_launch/") + "/first_launch/".length());
            reports.add(URLDecoder.decode(name, StandardCharsets.UTF_8));
            send(exchange, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(exchange);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A positive length sends a fixed-length body. For HttpExchange, a length of 0 means
        // chunked encoding, so an empty apps.json would go out chunked.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the response body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        // Standalone use defaults to port 8089 and prints the port bound.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        FeedServer feedServer = new FeedServer(new File("stubs/server/feed/data"));
        System.out.println(feedServer.start(port));
    }
}
