/*
 * start() builds one HTTPS server and resets every map a test reads or fills. For each request,
 * handle() logs it and answers any matching failing prefix first. It then routes by host and
 * method to the device API, the registration API, the Drive handlers or the feed documents, and
 * turns an exception during routing into a 400. The stopper kept in a JVM-wide system property
 * lets a copy of this class in another sandbox shut the previous server before it binds the port.
 */
package org.NorriTia.SDEmergency.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small working replacement, on this machine, for the outside servers the app talks to (they can't
 * be had here). The host names the app uses point at 127.0.0.1 through -Djdk.net.hosts.file, and the
 * one certificate (test resource https/local-tls.p12) names them all; requests are routed by Host.
 * <ul>
 * <li>the news, ShakeAlert, FAQ, shelter and assistance-centre feeds: documents read from src/test/resources/servers/&lt;host&gt;/&lt;path&gt;;
 * <li>the device API (alerts.example/Prod/api/: device, push): keeps each device's last report;
 * <li>the push-registration API (registry.example/Prod/api/Device): registers the device and answers
 *     its endpoint and subscription;
 * <li>Google Drive v3 (www.googleapis.com): files list, create (resumable upload), the content
 *     (download/drive/v3/files/ID?alt=media) and delete, kept in memory in creation order, for a
 *     request that carries a bearer token; files show Drive's default fields (kind, id, name, mimeType).
 * </ul>
 * One server per JVM on 127.0.0.1:443 (runs are root here); start() is idempotent.
 */
public final class LocalServers {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static LocalServers running;
    private static final String OWNER = "org.NorriTia.SDEmergency.host.LocalServers.owner";
    private final Runnable stopper = this::shutDown;

    /** Every request as "METHOD host/path?query body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Device API: deviceId -> last JSON posted to device. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** Device API: JSON bodies posted to push. */
    public final List<JSONObject> receipts = new CopyOnWriteArrayList<>();
    /** Push-registration API: deviceId -> last registration. */
    public final Map<String, JSONObject> registrations = new ConcurrentHashMap<>();
    /** Drive: id -> file metadata (name, mimeType, ...) in creation order, and id -> content. */
    public final Map<String, JSONObject> driveFiles = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    public final Map<String, byte[]> driveContent = new ConcurrentHashMap<>();
    /** Feed documents served instead of the files, "host/path" -> body (a run changes a feed this way). */
    public final Map<String, String> documents = new ConcurrentHashMap<>();
    /** Requests answered with an error status instead, "host/path" prefix -> status (a run makes a server fail this way). */
    public final Map<String, Integer> failing = new ConcurrentHashMap<>();

    private final Map<String, JSONObject> pendingUploads = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final File root = new File("src/test/resources/servers");
    private final ExecutorService pool;
    private final HttpsServer server;

    private LocalServers() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = LocalServers.class.getResourceAsStream("/https/local-tls.p12")) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        // "TLS", not "SunJSSE": under Robolectric's Conscrypt the SunJSSE engine fails.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-servers");
            t.setDaemon(true);
            return t;
        });
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the servers (once per JVM) with empty state, and returns them. */
    public static synchronized LocalServers start() {
        // A test class with its own @Config shadows runs in another Robolectric sandbox, with its own
        // copy of this class: the copy that starts last takes the port over (OWNER is JVM-wide).
        Object owner = System.getProperties().get(OWNER);
        if (running != null && owner != running.stopper) {
            running = null;
        }
        if (running == null) {
            if (owner instanceof Runnable) {
                ((Runnable) owner).run();
            }
            try {
                running = new LocalServers();
                System.getProperties().put(OWNER, running.stopper);
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the local servers on 127.0.0.1:443", e);
            }
        }
        running.requests.clear();
        running.devices.clear();
        running.receipts.clear();
        running.registrations.clear();
        running.driveFiles.clear();
        running.driveContent.clear();
        running.documents.clear();
        running.failing.clear();
        return running;
    }

    private void shutDown() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Takes the servers down: connections are refused until start() again. */
    public static synchronized void stop() {
        if (running != null) {
            running.shutDown();
            System.getProperties().remove(OWNER, running.stopper);
            running = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            // the Google API client gzips the bodies it sends (an upload's metadata, for one)
            body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
        }
        requests.add(method + " " + host + path + (query == null ? "" : "?" + query) + " "
                + new String(body, StandardCharsets.UTF_8));
        for (Map.Entry<String, Integer> failure : failing.entrySet()) {
            if ((host + path).startsWith(failure.getKey())) {
                send(ex, failure.getValue(), "text/plain", "failing");
                return;
            }
        }
        try {
            if (host.equals("alerts.example") && method.equals("POST")) {
                deviceApi(ex, path, new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } else if (host.equals("registry.example") && method.equals("POST") && path.equals("/Prod/api/Device")) {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String device = request.getString("deviceId");
                registrations.put(device, request);
                send(ex, 200, "application/json", new JSONObject()
                        .put("endpointARN", "arn:local:endpoint/" + device)
                        .put("subscriptionARN", "arn:local:subscription/" + device + "/" + request.optString("language"))
                        .toString());
            } else if (host.equals("www.googleapis.com")) {
                drive(ex, method, path, query, body);
            } else if (method.equals("GET")) {
                document(ex, host + path);
            } else {
                send(ex, 404, "text/plain", "no route");
            }
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    private void deviceApi(HttpExchange ex, String path, JSONObject request) throws Exception {
        if (path.equals("/Prod/api/device")) {
            devices.put(request.getString("deviceId"), request);
            send(ex, 200, "application/json", "");
        } else if (path.equals("/Prod/api/push")) {
            receipts.add(request);
            send(ex, 200, "application/json", "");
        } else {
            send(ex, 404, "text/plain", "no route");
        }
    }

    private void document(HttpExchange ex, String hostAndPath) throws IOException {
        String text = documents.get(hostAndPath);
        File file = new File(root, hostAndPath);
        if (text == null && !file.isFile()) {
            send(ex, 404, "text/plain", "no document " + hostAndPath);
            return;
        }
        byte[] bytes = text != null ? text.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
        String type = hostAndPath.endsWith(".json") ? "application/json" : "application/xml";
        send(ex, 200, type, bytes);
    }

    /** The few Drive v3 calls of the plan-kit backup: list, create, get media, delete. */
    private void drive(HttpExchange ex, String method, String path, String query, byte[] body) throws Exception {
        Map<String, String> params = params(query);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any bearer token is accepted here, whereas Drive checks the token and answers 401 for
        // one it does not accept.
        if (auth == null || !auth.startsWith("Bearer ")) {
            send(ex, 401, "application/json", error(401, "Login Required."));
        } else if (method.equals("GET") && path.equals("/drive/v3/files")) {
            JSONArray files = new JSONArray();
            synchronized (driveFiles) {
                for (JSONObject f : driveFiles.values()) {
                    files.put(f);
                }
            }
            send(ex, 200, "application/json", new JSONObject().put("kind", "drive#fileList").put("files", files).toString());
        } else if (method.equals("POST") && path.equals("/upload/drive/v3/files")) {
            String session = "s" + ids.incrementAndGet();
            pendingUploads.put(session, body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8)));
            ex.getResponseHeaders().set("Location", "https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable&upload_id=" + session);
            send(ex, 200, "application/json", "");
        } else if (method.equals("PUT") && path.equals("/upload/drive/v3/files")) {
            JSONObject meta = pendingUploads.remove(params.get("upload_id"));
            if (meta == null) {
                send(ex, 404, "application/json", error(404, "upload session not found"));
            } else {
                send(ex, 200, "application/json", store(meta, body).toString());
            }
        } else if (path.startsWith("/drive/v3/files/") || path.startsWith("/download/drive/v3/files/")) {
            String id = path.substring(path.indexOf("/files/") + "/files/".length());
            JSONObject file = driveFiles.get(id);
            if (file == null) {
                send(ex, 404, "application/json", error(404, "File not found: " + id));
            } else if (method.equals("DELETE")) {
                driveFiles.remove(id);
                driveContent.remove(id);
                send(ex, 204, "application/json", "");
            } else {
                // Drive answers a plain GET of a file with its metadata and sends the content only
                // for alt=media; here the content comes back either way.
                send(ex, 200, file.getString("mimeType"), driveContent.get(id));
            }
        } else {
            send(ex, 404, "application/json", error(404, "no route"));
        }
    }

    private JSONObject store(JSONObject meta, byte[] content) throws Exception {
        // Ids here are sequential, drawn from the same counter as the upload sessions, whereas
        // Drive gives opaque generated ids.
        String id = "file" + ids.incrementAndGet();
        JSONObject file = new JSONObject()
                .put("kind", "drive#file")
                .put("id", id)
                .put("name", meta.optString("name", "Untitled"))
                .put("mimeType", meta.optString("mimeType", "application/octet-stream"));
        driveFiles.put(id, file);
        driveContent.put(id, content);
        return file;
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new ConcurrentHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, status == 204 || body.length == 0 ? -1 : body.length);
        if (body.length > 0 && status != 204) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
