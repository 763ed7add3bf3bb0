/*
 * Stand-in for the app's platform server, written from the app's callers (api/client/APICall,
 * api/restclient/RestClient, api/call/CallOn*, misc/util/CloudFileUtil, api/json/JSONClient and
 * the model.server parsers). Not the real server: a small replacement that keeps its state in
 * memory, seeded from stubs/server/data.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: plain HTTP on 127.0.0.1:{stubserver.port, 8089} for the API (/api/v2/user/...),
 * files (/files/...) and web pages (/web/...), and TLS on 127.0.0.1:{stubserver.tlsPort, 443}
 * for the fixed environment host. Static methods start and stop it and turn its test switches.
 */
public final class StubServer {
    private static final String API = "/api/v2/user";
    private static final MBeanServer MBEANS = ManagementFactory.getPlatformMBeanServer();
    private static final ObjectName CONTROL = control();
    private static StubServer running;

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final Map<String, Api.Route> routes = new HashMap<>();
    private final String base;
    private final File dataDir;
    private volatile Store store;

    private StubServer() throws Exception {
        int port = Integer.getInteger("stubserver.port", 8089);
        // the loopback address it answers on (the hosts file maps the environment host to it)
        String host = System.getProperty("stubserver.host", "127.0.0.1");
        base = "http://" + host + ":" + port;
        dataDir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        store = new Store(dataDir);
        AccountApi.register(routes);
        CatalogApi.register(routes);
        BusinessApi.register(routes);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        String keystore = System.getProperty("stubserver.keystore", "target/stub-server/keystore.p12");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        } catch (IOException e) {
            throw new IllegalStateException("No key store at " + keystore + " (make it with keytool, see the README)", e);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        try {
            https = HttpsServer.create(new InetSocketAddress(host, Integer.getInteger("stubserver.tlsPort", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext(API + "/environment", this::handle);
            https.setExecutor(pool);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        http.start();
        https.start();
    }

    /**
     * Starts the server once; later calls return the running one. It is built on a daemon thread,
     * so the servers' own threads are daemons too and never keep a JVM (a test run) alive.
     */
    public static synchronized StubServer start() {
        if (running == null) {
            // A server started by this class in another class loader (another test sandbox) holds
            // the ports: stop it through the MBean it registered.
            try {
                if (MBEANS.isRegistered(CONTROL)) {
                    MBEANS.invoke(CONTROL, "stop", null, null);
                }
            } catch (JMException e) {
                throw new IllegalStateException("Could not stop the other stub server", e);
            }
            Object[] outcome = new Object[1];
            Thread starter = new Thread(() -> {
                try {
                    outcome[0] = new StubServer();
                } catch (Exception | LinkageError e) {
                    outcome[0] = e;
                }
            }, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while starting the stub server", e);
            }
            if (!(outcome[0] instanceof StubServer)) {
                Throwable e = (Throwable) outcome[0];
                throw new IllegalStateException("Stub server did not start: " + e.getMessage(), e);
            }
            running = (StubServer) outcome[0];
            try {
                MBEANS.registerMBean(new Control(), CONTROL);
            } catch (JMException e) {
                throw new IllegalStateException("Could not register the stub server control", e);
            }
        }
        return running;
    }

    private static ObjectName control() {
        try {
            return new ObjectName("stubserver:type=StubServer");
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets a copy of this class in another class loader stop this server. */
    public interface ControlMBean {
        void stop();
    }

    public static final class Control implements ControlMBean {
        @Override
        public void stop() {
            StubServer.stop();
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running.pool.shutdownNow();
            running = null;
            try {
                MBEANS.unregisterMBean(CONTROL);
            } catch (JMException e) {
                // already gone
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start();
        System.out.println("Stub server: API " + server.base + API + ", files " + server.base + "/files, web " + server.base
                + "/web; environment https://api.service.example" + API + "/environment on 127.0.0.1:"
                + server.https.getAddress().getPort() + "; data " + server.dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /* ------------------------------------------------------------------------ test switches */

    private static Store store() {
        return start().store;
    }

    /** Forgets all state and reads the data folder again; the switches go back to their defaults. */
    public static void reset() {
        StubServer server = start();
        try {
            server.store = new Store(server.dataDir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** While offline every request gets 503, as when the platform cannot be reached. */
    public static void setOffline(boolean offline) {
        store().offline = offline;
    }

    /** Sessions of app versions below this one get no app_version: the app must be updated. */
    public static void requireAppVersion(String minVersion) {
        store().minAppVersion = minVersion;
    }

    /** Un/publishes a catalog; its updated_at moves on so that the next sync brings the change. */
    public static void setPublished(int catalogId, boolean published) {
        Store s = store();
        synchronized (s) {
            Map<String, Object> catalog = s.catalogs.get(catalogId).catalog;
            catalog.put("published_at", published ? Store.now() : "");
            catalog.put("updated_at", Store.now());
        }
    }

    /** Names (or, with "", clears) the Android package a catalog has moved to; its updated_at moves on. */
    public static void setMigration(int catalogId, String androidPackage) {
        Store s = store();
        synchronized (s) {
            Map<String, Object> catalog = s.catalogs.get(catalogId).catalog;
            catalog.put("migration_android", androidPackage);
            catalog.put("updated_at", Store.now());
        }
    }

    /**
     * The business picks a home theme (1-10), a screen theme ("1"-"3") and, unless null, the home
     * theme's config (JSON, e.g. {"app_home":{"app_bar_bottom_items":["about"]}}); the next sync brings them.
     */
    public static void setThemes(int catalogId, int appHomeThemeId, String appThemeId, String themeConfigs) {
        Store s = store();
        synchronized (s) {
            Map<String, Object> catalog = s.catalogs.get(catalogId).catalog;
            catalog.put("app_home_theme_id", appHomeThemeId);
            catalog.put("app_theme_id", appThemeId);
            if (themeConfigs != null) {
                catalog.put("theme_configs_computed", themeConfigs);
            }
            catalog.put("updated_at", Store.now());
        }
    }

    /** When true, a sync or patch answers a ready cloud file at once instead of on the next status call. */
    public static void setCloudFilesReadyAtOnce(boolean atOnce) {
        store().cloudFilesReadyAtOnce = atOnce;
    }

    /** When true, cloud files are served with one byte changed, so their SHA-256 no longer matches. */
    public static void setCloudFilesDamaged(boolean damaged) {
        store().cloudFilesDamaged = damaged;
    }

    /** Keeps a row out of the full sync zip (still listed as public), so the app asks for it in a patch. */
    public static void holdBackFromSync(int catalogId, String kind, int id) {
        Store s = store();
        synchronized (s) {
            s.heldBack(catalogId, kind).add(id);
        }
    }

    /** Adds or removes a phone number from a private project's members. */
    public static void setProjectMember(int catalogId, String phone, boolean member) {
        Store s = store();
        synchronized (s) {
            if (member) {
                s.catalogs.get(catalogId).authorizedPhones.add(phone);
            } else {
                s.catalogs.get(catalogId).authorizedPhones.remove(phone);
            }
        }
    }

    /** The business sends a broadcast; returns its id. */
    public static int addBroadcast(int catalogId, String title, String message, int productId) {
        Store s = store();
        synchronized (s) {
            int id = s.next("broadcast");
            s.broadcasts.add(Json.obj("id", id, "catalog_id", catalogId, "created_at", Store.now(), "title", title, "message", message,
                    "product_id", productId, "catalog_address_id", 0));
            return id;
        }
    }

    /** The business moves an order item to another status (1 placed ... 5 cancelled). */
    public static boolean setOrderItemStatus(int orderItemId, int orderStatusId, String note) {
        Store s = store();
        synchronized (s) {
            return BusinessApi.setOrderItemStatus(s, orderItemId, orderStatusId, note);
        }
    }

    /** "METHOD path" of every request so far, oldest first. */
    public static List<String> requests() {
        synchronized (store().requestLog) {
            return new ArrayList<>(store().requestLog);
        }
    }

    /** The push token of each device registered, by its device_udid. */
    public static Map<String, String> pushTokens() {
        Store s = store();
        synchronized (s) {
            Map<String, String> tokens = new LinkedHashMap<>();
            s.devices.forEach((udid, row) -> tokens.put(udid, String.valueOf(row.get("push_token"))));
            return tokens;
        }
    }

    /** The body of every form or script response received, as JSON text. */
    public static List<String> responses(String kind) {
        Store s = store();
        synchronized (s) {
            List<String> list = new ArrayList<>();
            for (Map<String, Object> row : "form".equals(kind) ? s.formResponses : s.scriptResponses) {
                list.add(Json.write(row));
            }
            return list;
        }
    }

    /* ------------------------------------------------------------------------ requests */

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(method) && override != null) {
                method = override.toUpperCase();
            }
            String path = ex.getRequestURI().getPath();
            Store s = store;
            s.requestLog.add(method + " " + path);
            if (s.offline) {
                send(ex, 503, "application/json", Json.write(Json.obj("status", "error", "message", "Service unavailable", "result", Json.obj())));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, s, path.substring("/files/".length()));
            } else if (path.startsWith("/web/")) {
                serveWeb(ex, s, path.substring("/web/".length()));
            } else if (path.startsWith(API + "/")) {
                Api.Reply reply = route(s, method, path.substring(API.length()), ex);
                send(ex, reply.code, "application/json", Json.write(reply.envelope));
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", Json.write(Json.obj("status", "error", "message", String.valueOf(e), "result", Json.obj())));
        }
    }

    private Api.Reply route(Store s, String method, String path, HttpExchange ex) throws IOException {
        Api.Route route = routes.get(method + " " + path);
        if (route == null) {
            boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
            return new Api.Failure(known ? 405 : 404, "error", (known ? "Method not allowed: " : "No such call: ") + method + " " + path).reply();
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, Object> body = text.isEmpty() ? new java.util.LinkedHashMap<>() : Json.parseObject(text);
        if (!text.isEmpty() && body.isEmpty() && !"{}".equals(text)) {
            return new Api.Failure(400, "error", "The body is not a JSON object").reply();
        }
        synchronized (s) {
            try {
                return route.handle(new Api.Call(s, base, body));
            } catch (Api.Failure f) {
                return f.reply();
            }
        }
    }

    /**
     * Files under /files: cloud files (cloud/<name>.zip) from memory, the rest from data/files.
     * Supports HEAD and a single Range (bytes=a-b, bytes=a-), answered 206 with Content-Range.
     */
    private void serveFile(HttpExchange ex, Store s, String rel) throws IOException {
        byte[] bytes = null;
        String type = "application/octet-stream";
        if (rel.startsWith("cloud/")) {
            synchronized (s) {
                for (Catalogs.CloudFile file : s.cloudFiles.values()) {
                    if (file.zip != null && rel.startsWith(file.uri)) {
                        bytes = file.zip;
                        if (s.cloudFilesDamaged) {
                            // same length, one byte changed: only the SHA-256 tells
                            bytes = bytes.clone();
                            bytes[bytes.length / 2] ^= 0x55;
                        }
                        type = "application/zip";
                    }
                }
            }
        } else {
            File root = new File(dataDir, "files").getCanonicalFile();
            File file = new File(root, URLDecoder.decode(rel, StandardCharsets.UTF_8)).getCanonicalFile();
            if (!file.isFile() && file.getName().lastIndexOf('.') > 0) {
                // uri already holds the extension; a caller that appends ext again still finds it
                file = new File(file.getParentFile(), file.getName().substring(0, file.getName().lastIndexOf('.')));
            }
            if (file.getPath().startsWith(root.getPath() + File.separator) && file.isFile()) {
                bytes = Files.readAllBytes(file.toPath());
                String guessed = Files.probeContentType(file.toPath());
                type = guessed != null ? guessed : rel.endsWith(".mp4") ? "video/mp4" : type;
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int start = 0;
        int end = bytes.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).split("-", -1);
            try {
                start = parts[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(parts[1])) : Integer.parseInt(parts[0]);
                end = parts[0].isEmpty() || parts[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(parts[1]), bytes.length - 1);
            } catch (NumberFormatException e) {
                start = bytes.length;
            }
            if (start >= bytes.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, "text/plain", "Range not satisfiable");
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        int length = end - start + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, start, length);
        }
    }

    /**
     * Web pages: the legal pages from data/web, and the delete-account page, which GET shows for
     * the user in i (Base64 of {"user": id}) and POST carries out.
     */
    private void serveWeb(HttpExchange ex, Store s, String page) throws IOException {
        if ("privacy/user/delete".equals(page)) {
            String query = ex.getRequestURI().getRawQuery();
            if ("POST".equals(ex.getRequestMethod())) {
                query = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            final int userId = userOfDeleteLink(query);
            String html;
            synchronized (s) {
                Map<String, Object> user = s.users.get(userId);
                if (user == null) {
                    html = "<p>No such account.</p>";
                } else if ("POST".equals(ex.getRequestMethod())) {
                    s.users.remove(userId);
                    s.sessions.values().removeIf(session -> Json.toInt(session.get("user_id"), 0) == userId);
                    s.addresses.values().removeIf(a -> Json.toInt(a.get("user_id"), 0) == userId);
                    s.catalogUsers.removeIf(cu -> Json.toInt(cu.get("user_id"), 0) == userId);
                    html = "<p>The account of " + user.get("mobile") + " was deleted.</p>";
                } else {
                    html = "<p>Delete the account of " + user.get("mobile") + " with its addresses and catalogs?</p>"
                            + "<form method='post'><input type='hidden' name='i' value='" + Base64.getEncoder().encodeToString(
                            ("{\"user\":" + userId + "}").getBytes(StandardCharsets.UTF_8)) + "'><button type='submit'>Delete my account</button></form>";
                }
            }
            send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'>"
                    + "<title>Delete account</title></head><body><h2>Delete account</h2>" + html + "</body></html>");
            return;
        }
        File file = new File(dataDir, "web/" + page + ".html");
        if (!page.matches("[a-z-]+") || !file.isFile()) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** The user id in the i parameter (Base64 of {"user": id}) of the delete-account link, or 0. */
    private static int userOfDeleteLink(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("i=")) {
                try {
                    String json = new String(Base64.getDecoder().decode(URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                    return Json.toInt(Json.parseObject(json).get("user"), 0);
                } catch (IllegalArgumentException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
