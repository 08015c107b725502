// Backend stand-in for the app's own server (the real one can't be had): HTTP plumbing,
// parameter parsing and the {code, msg, data} envelope. Routes live in Routes, data in Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    public static final String SUCCESS = "200", SESSION_OUT = "401", ERROR = "500";
    public static final String KEYSTORE = "target/stub-server.jks", SEED = "stubs/server/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static BackendServer instance;

    /** Starts (once) the server the app reaches through its hosts file: 127.0.0.1:80 and :443. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            instance = new BackendServer(80, 443);
        }
        return instance;
    }

    /** The running server, started afresh from the seed data (each test class starts from the seeds). */
    public static synchronized BackendServer restart() {
        if (instance == null) return start();
        try {
            instance.fresh();
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not reload: " + e, e);
        }
        return instance;
    }

    public volatile Store store;
    /** The IM server stand-in (UDP), on the address the app configures. */
    public final ImRelay im;
    /** Paths of requests that carried a session token or a password over plain HTTP (tests expect none). */
    public final List<String> cleartextSecrets = Collections.synchronizedList(new ArrayList<>());
    private volatile Map<String, Route> routes;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    /** Any ports; httpsPort <= 0 leaves HTTPS off (for quick checks without the keystore). */
    public BackendServer(int httpPort, int httpsPort) {
        try {
            store = Store.load(SEED);
            routes = Routes.all(store);
            im = new ImRelay(store, ImRelay.PORT);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
            http.createContext("/", this::handle);
            http.setExecutor(pool);
            http.start();
            if (httpsPort > 0) {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(KEYSTORE, "changeit")));
                https.createContext("/", this::handle);
                https.setExecutor(pool);
                https.start();
            } else {
                https = null;
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    /** New store and routes from the seed files; the IM relay serves the new store. */
    private void fresh() throws Exception {
        Store fresh = Store.load(SEED);
        routes = Routes.all(fresh);
        store = fresh;
        im.reset(fresh);
    }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
        im.stop();
        synchronized (BackendServer.class) {
            if (instance == this) instance = null;
        }
    }

    private static SSLContext sslContext(String path, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- request handling ----

    /** One URL path's handler. It returns the envelope's data, a Raw answer, or throws Fail. */
    public interface Route {
        Object answer(Req req);
    }

    /** An expected error: answered as {code, msg, data} with HTTP 200. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final Object data;

        public Fail(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }

        public Fail(String msg) {
            this(ERROR, msg, null);
        }
    }

    /** An answer sent as it is, without the envelope (Qiniu's upload reply, uploaded files). */
    public static final class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }

        public Raw(Object json) {
            this(GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    /** An uploaded part of a multipart body. */
    public static final class Part {
        public final String filename;
        public final byte[] bytes;

        public Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A request: query and body parameters (form or multipart), file parts and headers. */
    public static final class Req {
        public final String method, path, remote;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();

        Req(String method, String path, String remote) {
            this.method = method;
            this.path = path;
            this.remote = remote;
        }

        /** A header's value, or null when absent, empty or "null". */
        public String header(String name) {
            return clean(headers.get(name.toLowerCase(Locale.ROOT)));
        }

        /** A parameter's value, or null when absent or empty. */
        public String str(String name) {
            return clean(params.get(name));
        }

        public String need(String name) {
            String v = str(name);
            if (v == null) throw new Fail("缺少参数 " + name);
            return v;
        }

        public int integer(String name, int def) {
            String v = str(name);
            if (v == null) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("参数 " + name + " 不是整数: " + v);
            }
        }

        private static String clean(String v) {
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRemoteAddress().getAddress().getHostAddress());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }

            if (!(ex instanceof HttpsExchange) && (req.header("v-token") != null || req.header("im-token") != null
                    || req.params.keySet().stream().anyMatch(k -> k.contains("password")))) {
                cleartextSecrets.add(req.path);
            }
            Route route = routes.get(req.path);
            if (route == null && "GET".equals(req.method)) route = routes.get(Routes.FILE_GET);
            if (route == null) {
                log(req, "404");
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            Object result;
            try {
                synchronized (store) {
                    result = route.answer(req);
                }
                env.put("code", SUCCESS);
                env.put("msg", "成功");
                env.put("data", result);
            } catch (Fail f) {
                result = null;
                env.put("code", f.code);
                env.put("msg", f.getMessage());
                env.put("data", f.data);
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                log(req, raw.bytes == null ? "404" : "raw");
                if (raw.bytes == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, raw.type, raw.bytes);
            } else {
                log(req, (String) env.get("code"));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("stub server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void log(Req req, String outcome) {
        System.out.println("[stub-server] " + req.method + " " + req.path + " " + req.params.keySet() + " -> " + outcome);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body on its boundary: text parts become params, parts with a filename files. */
    private static void parseMultipart(byte[] body, String type, Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) req.files.put(name, new Part(filename, data));
                else req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String piece : head.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) return piece.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
