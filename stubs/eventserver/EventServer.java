/*
 * Stand-in for the show's event web API (the events-shell.example hosts, which are gone): a small web server
 * on the JDK's built-in HTTP server. A GET of path P answers the file P.json of the data folder
 * (stubs/eventserver/data) if there is one, else the file P as it is, else 404; query strings are ignored.
 * A POST of a form "token=..." to /api/events/{eventId}/push_token (GCMIntentService.sendPushTokenForEvent)
 * is kept in memory per event (tokensFor) and answered {"status":"ok"}.
 * Run alone from the project root, with an optional port (default 8089, as res/values/strings.xml base_url):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/eventserver/EventServer.java [port]
 * Tests start it in-process: EventServer.start(0, dataDir), then getPort(), tokensFor(eventId), stop().
 */
package eventserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventServer {
    private static final Pattern PUSH_TOKEN_PATH = Pattern.compile("/api/events/([^/]+)/push_token");
    private static final String OK = new Gson().toJson(Collections.singletonMap("status", "ok"));

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, List<String>> tokens = new ConcurrentHashMap<>();

    private EventServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the port (0: a free one) that serves the files of dataDir. */
    public static EventServer start(int port, File dataDir) throws IOException {
        EventServer eventServer = new EventServer(port, dataDir);
        eventServer.server.start();
        return eventServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The push tokens posted for the event, in the order they came; empty when none. */
    public List<String> tokensFor(String eventId) {
        List<String> eventTokens = tokens.get(eventId);
        return eventTokens == null ? Collections.<String>emptyList() : new ArrayList<>(eventTokens);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Matcher pushToken = PUSH_TOKEN_PATH.matcher(path);
        if ("POST".equals(exchange.getRequestMethod()) && pushToken.matches()) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.startsWith("token=")) {
                    tokens.computeIfAbsent(pushToken.group(1), id -> Collections.synchronizedList(new ArrayList<>()))
                            .add(URLDecoder.decode(pair.substring("token=".length()), StandardCharsets.UTF_8));
                }
            }
            send(exchange, 200, "application/json", OK.getBytes(StandardCharsets.UTF_8));
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
        } else {
            File json = new File(dataDir, path + ".json");
            File file = new File(dataDir, path);
            if (isDataFile(json)) {
                send(exchange, 200, "application/json", Files.readAllBytes(json.toPath()));
            } else if (isDataFile(file)) {
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        }
    }

    private boolean isDataFile(File file) throws IOException {
        return file.isFile() && file.getCanonicalPath().startsWith(dataDir.getPath() + File.separator);
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        EventServer eventServer = start(port, new File("stubs/eventserver/data"));
        System.out.println("Event server on http://localhost:" + eventServer.getPort() + "/ serving "
                + eventServer.dataDir);
    }
}
