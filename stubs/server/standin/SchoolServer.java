// Stand-in for the school's server and its news server, which cannot be had: a small HTTP server
// on this machine's loopback that answers what the app asks. Sign-in accepts the accounts that it
// was started with; finished lessons are kept in memory for each user; news and course materials
// are those handed to it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SchoolServer implements AutoCloseable {
    private static final Pattern PROGRESS = Pattern.compile("/ru/api/seven/\\w+/progress(?:/(\\d+))?");
    private static final Pattern MATERIALS = Pattern.compile("/ru/api/seven/(\\w+)/app/(materials\\.json|(\\d+)\\.zip)");
    private static final Pattern TEST = Pattern.compile("/ru/seven_tests/test/ru/\\w+/");

    private final Map<String, String> accounts;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> finished = new ConcurrentHashMap<>();
    private final Map<Long, String> news = new TreeMap<>();
    private volatile int materialsVersion;
    private volatile Map<String, String> materials = new HashMap<>();
    private final HttpServer http;

    /**
     * accounts: each e-mail with its password.
     */
    public SchoolServer(Map<String, String> accounts) throws IOException {
        this.accounts = accounts;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, e.toString());
            }
        });
        http.start();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void addNews(long id, String title, String body, String fromDate) {
        news.put(id, "{\"id\": " + id + ", \"title\": " + quote(title) + ", \"body\": " + quote(body)
                + ", \"from_date\": " + quote(fromDate) + "}");
    }

    /**
     * Course materials of the given version: each page's file name with its text.
     */
    public void offerMaterials(int version, Map<String, String> pages) {
        materials = pages;
        materialsVersion = version;
    }

    public Set<Integer> finishedLessons(String email) {
        return finished.computeIfAbsent(email, key -> new TreeSet<>());
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String user = auth == null ? null : tokens.get(auth.replace("Token ", ""));
        Matcher matcher;
        if (path.equals("/ru/api/auth/login")) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String email = form.get("email");
            if (email == null || !form.get("password").equals(accounts.get(email))) {
                send(exchange, 403, "{\"error\": \"refused\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, email);
            send(exchange, 200, "{\"token\": " + quote(token) + "}");
        } else if (path.equals("/api/v1/news/")) {
            synchronized (this) {
                send(exchange, 200, "{\"objects\": [" + String.join(", ", news.values()) + "]}");
            }
        } else if ((matcher = MATERIALS.matcher(path)).matches()) {
            int version = materialsVersion;
            if (version == 0 || (matcher.group(3) != null && Integer.parseInt(matcher.group(3)) != version)) {
                send(exchange, 404, "no materials");
            } else if (matcher.group(3) == null) {
                send(exchange, 200, "{\"version\": " + version + ", \"url\": \"/ru/api/seven/" + matcher.group(1) + "/app/" + version + ".zip\"}");
            } else {
                send(exchange, 200, zip(materials));
            }
        } else if (user == null) {
            send(exchange, 403, "sign in first");
        } else if (path.equals("/ru/api/profile")) {
            send(exchange, 200, "{\"email\": " + quote(user) + ", \"avatar\": \"\"}");
        } else if ((matcher = PROGRESS.matcher(path)).matches()) {
            Set<Integer> lessons = finishedLessons(user);
            if (matcher.group(1) != null) lessons.add(Integer.parseInt(matcher.group(1)));
            send(exchange, 200, "{\"finished\": " + lessons + "}");
        } else if (TEST.matcher(path).matches()) {
            send(exchange, 200, "<html><body><h1>Итоговый тест</h1><p>" + user + "</p></body></html>");
        } else {
            send(exchange, 404, "not found");
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] zip(Map<String, String> pages) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> page : pages.entrySet()) {
                zip.putNextEntry(new ZipEntry(page.getKey()));
                zip.write(page.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
