/*
 * Stand-in for the app's servers on this machine (stubserver): the business API (/BabyColour/*,
 * PageCenter/PageData, AreaData/Domain), the config server (SDKClientConfig/*), the content CDN
 * (theme, component and sticker zips, images), the OSS bucket that uploads go to and the Sharjah
 * analytics report calls (kept in REPORTS). It listens
 * on 127.0.0.1 only, keeps its state in memory and answers in the app's BaseResponse form.
 * The app reaches it through the system property "jalnoren.server" (its base URL), which start()
 * sets and stop() clears.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

public final class StubServer {

    /** The system property holding the base URL that replaces every server host in the app. */
    public static final String PROPERTY = "jalnoren.server";
    /** Bucket of the OSS stand-in: objects are PUT and GET at /&lt;BUCKET&gt;/&lt;objectKey&gt;. */
    public static final String BUCKET = "color-oss";
    /** Cookie naming the calling device when a call has no readable ClientHeaderInfo header. */
    static final String DEVICE_COOKIE = "jalnoren_device";
    /** The device of calls that name none. */
    static final String DEFAULT_DEVICE = "device-1";

    /** A stored file: bytes and content type. */
    static final class Stored {
        final byte[] bytes;
        final String type;

        Stored(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    /** Port of the last start: the app keeps the hosts it has read, so a restart takes it again. */
    private static int lastPort;
    /** The app's header cipher with the app's key: none ships (BBSignature.getAesKey), so the JSON is sent as it is. */
    private static volatile UnaryOperator<String> headerDecoder = UnaryOperator.identity();

    private final String base;
    private final Map<String, Stored> files = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Community community = new Community();
    private final Catalog catalog;
    private final SecureRandom random = new SecureRandom();

    private StubServer(String base) {
        this.base = base;
        this.catalog = new Catalog(base, files);
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one), sets the "jalnoren.server"
     * property and returns the base URL, e.g. "http://127.0.0.1:18080/". Starting twice returns the
     * running server's URL.
     */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        System.setProperty("java.awt.headless", "true");
        HttpServer http = null;
        if (port == 0 && lastPort != 0) {
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
            } catch (IOException taken) {
                // another process has it now: take a new one
            }
        }
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        }
        lastPort = http.getAddress().getPort();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        StubServer stub = new StubServer(base);
        http.createContext("/", stub::serve);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        server = http;
        baseUrl = base;
        System.setProperty(PROPERTY, base);
        return base;
    }

    /** Stops the server, drops its state and clears the property. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            baseUrl = null;
            System.clearProperty(PROPERTY);
        }
    }

    /** Analytics reports received (Sharjah/*): "<call> <body>", in arrival order. */
    public static final java.util.List<String> REPORTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The running server's base URL (ends with '/'), or null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /**
     * Sets how the "ClientHeaderInfo" request header is read back into its JSON, for a build whose
     * key encrypts it (e.g. EncryptHelper.decryptWith(AES, ..)). When it fails, the header isn't
     * read and the device comes from the cookie.
     */
    public static void setHeaderDecoder(UnaryOperator<String> decoder) {
        headerDecoder = decoder;
    }

    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubserver listening at " + url);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/cdn/") || path.startsWith("/" + BUCKET + "/")) {
                file(ex, method, path);
            } else if (path.equals("/AreaData/Domain")) {
                JsonObject d = new JsonObject();
                d.addProperty("Country", "US");
                d.addProperty("Domain", "127.0.0.1:" + server.getAddress().getPort());
                reply(ex, "0", "success", d);
            } else if (path.startsWith("/SDKClientConfig/GetAdStrategy") && OwnAds.on()) {
                raw(ex, GSON.toJson(OwnAds.strategy(base)));
            } else if (path.startsWith("/SDKClientConfig/GetAdStrategy")) {
                raw(ex, GSON.toJson(adStrategy()));
            } else if (path.startsWith("/SDKClientConfig/GetStsToken")) {
                reply(ex, "0", "success", stsToken());
            } else if (path.startsWith("/SDKClientConfig/")) {
                reply(ex, "0", "success", GlobalConfig.serverData(base));
            } else if (path.equals("/PageCenter/PageData")) {
                reply(ex, "0", "success", catalog.pageData(q.get("pageID"), q.get("routeCode"),
                        intOf(q.get("pageIndex")), intOf(q.get("pageSize"))));
            } else if (path.startsWith("/Sharjah/")) {
                REPORTS.add(path.substring("/Sharjah/".length()) + " "
                        + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply(ex, "0", "success", JsonNull.INSTANCE);
            } else if (path.startsWith("/BabyColour/")) {
                String device = device(ex);
                try {
                    JsonElement data = community.handle(path.substring("/BabyColour/".length()), device, q, body(ex));
                    reply(ex, "0", "success", data);
                } catch (Community.ApiError e) {
                    reply(ex, e.code, e.getMessage(), JsonNull.INSTANCE);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, "500", String.valueOf(e), JsonNull.INSTANCE);
        } finally {
            ex.close();
        }
    }

    /** STS credentials for the OSS stand-in: this server is the endpoint, uploads land in BUCKET. */
    private JsonObject stsToken() {
        long expire = System.currentTimeMillis() + 3_600_000L;
        String token = secret(24);
        tokens.add(token);
        JsonObject s = new JsonObject();
        s.addProperty("folder", "creation");
        s.addProperty("domain", base + BUCKET);
        s.addProperty("accessKeyId", "STS." + secret(9));
        s.addProperty("accessKeySecret", secret(18));
        s.addProperty("securityToken", token);
        s.addProperty("endPoint", base.substring(0, base.length() - 1));
        s.addProperty("bucketName", BUCKET);
        s.addProperty("expireTime", expire);
        s.addProperty("utcExpireTime", expire);
        return s;
    }

    /**
     * Serves the CDN files and the bucket: GET/HEAD any stored file (with RANGE), PUT into the
     * bucket. A PUT that carries an x-oss-security-token must carry one this server issued.
     */
    private void file(HttpExchange ex, String method, String path) throws IOException {
        String key = URLDecoder.decode(path, StandardCharsets.UTF_8);
        if ("PUT".equals(method) && key.startsWith("/" + BUCKET + "/") && key.length() > BUCKET.length() + 2) {
            String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
            if (token != null && !tokens.contains(token)) {
                ex.sendResponseHeaders(403, -1);
                return;
            }
            byte[] bytes = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            files.put(key, new Stored(bytes, type == null ? "application/octet-stream" : type));
            ex.getResponseHeaders().set("ETag", "\"" + Catalog.md5(bytes).toUpperCase() + "\"");
            ex.sendResponseHeaders(200, -1);
            return;
        }
        Stored f = files.get(key);
        if (f == null || !("GET".equals(method) || "HEAD".equals(method))) {
            ex.sendResponseHeaders(f == null ? 404 : 405, -1);
            return;
        }
        int from = 0;
        int to = f.bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", f.type);
        h.set("Accept-Ranges", "bytes");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            from = r[0].isEmpty() ? 0 : Integer.parseInt(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(r[1].trim()));
            }
            if (from > to) {
                h.set("Content-Range", "bytes */" + f.bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + f.bytes.length);
        }
        int length = to - from + 1;
        if ("HEAD".equals(method)) {
            h.set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(f.bytes, from, length);
        }
    }

    /**
     * The calling device: the device id inside ClientHeaderInfo (as the app's servers read it), else
     * the device cookie, else DEFAULT_DEVICE. The answer sets the cookie to it.
     */
    private String device(HttpExchange ex) {
        String device = null;
        String info = ex.getRequestHeaders().getFirst("ClientHeaderInfo");
        UnaryOperator<String> decoder = headerDecoder;
        if (info != null && decoder != null) {
            try {
                JsonObject header = JsonParser.parseString(decoder.apply(info)).getAsJsonObject();
                for (String k : new String[]{"DeviceID", "DeviceId", "deviceID", "deviceId"}) {
                    if (header.has(k) && !header.get(k).getAsString().isEmpty()) {
                        device = header.get(k).getAsString();
                        break;
                    }
                }
            } catch (RuntimeException ignored) {
                // not readable: falls back to the cookie
            }
        }
        if (device == null) {
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(DEVICE_COOKIE) && !kv[1].isEmpty()) {
                        device = kv[1];
                    }
                }
            }
        }
        if (device == null) {
            device = DEFAULT_DEVICE;
        }
        ex.getResponseHeaders().add("Set-Cookie", DEVICE_COOKIE + "=" + device + "; Path=/");
        return device;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /**
     * The ad strategy (its own envelope, {code, data}): interstitial placement 21 and reward
     * placement 23, each served by the IronSource network.
     */
    private static JsonObject adStrategy() {
        JsonArray data = new JsonArray();
        for (int placement : new int[]{21, 23}) {
            JsonObject config = new JsonObject();
            config.addProperty("canShowTimesByDay", -1);
            config.addProperty("showIntervalLimit", 60);
            JsonObject unit = new JsonObject();
            unit.addProperty("adProviderType", "IRONSOURCE");
            unit.addProperty("appId", "local-app");
            unit.addProperty("unitId", "local-unit-" + placement);
            unit.addProperty("hybridType", 0);
            JsonArray units = new JsonArray();
            units.add(unit);
            JsonObject item = new JsonObject();
            item.addProperty("placementId", placement);
            item.add("config", config);
            item.add("units", units);
            data.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.add("data", data);
        return r;
    }

    private static void raw(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Writes the BaseResponse envelope: ResultCode ("0" = success), ResultMessage, Data. */
    private static void reply(HttpExchange ex, String code, String message, JsonElement data) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("ResultCode", code);
        r.addProperty("ResultMessage", message);
        r.add("Data", data == null ? JsonNull.INSTANCE : data);
        byte[] bytes = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] kv = part.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String secret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }
}
