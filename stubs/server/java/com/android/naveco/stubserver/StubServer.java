// Stand-in for the app's backend, for tests and the start command only (test scope): a small
// HTTP server on this machine (BuildConfig.SERVER_URL) that keeps its data in memory, seeded from
// seed.json, and computes every answer from that store and the request. Not the real product.
package com.android.naveco.stubserver;

import com.android.naveco.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One route's work: returns the envelope's Entity, or throws ApiError. */
    public interface Handler {
        Object handle(Req r);
    }

    /** A reply with one of the app's SpecialCode codes. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An uploaded file part. */
    public record Upload(String field, String fileName, byte[] bytes) {}

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        new AccountApi(this);

        new SaleHomeApi(this);

        new CustomerListApi(this);

        new CustomerApi(this);

        new ClueApi(this);

        new DealerApi(this);

        new ArsenalApi(this);
    }

    /** Seeded from the classpath's seed.json. */
    public static StubServer fromSeed() {
        return new StubServer(Store.seed());
    }

    /** A route that needs the login headers. Paths match without case and with '/' normalised. */
    public void route(String path, Handler h) {
        routes.put(key(path), h);
    }

    /** A route that answers without a login. */
    public void openRoute(String path, Handler h) {
        route(path, h);
        open.put(key(path), true);
    }

    static String key(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase();
    }

    /** The port of BuildConfig.SERVER_URL on 127.0.0.1. */
    public StubServer start() throws IOException {
        URI u = URI.create(BuildConfig.SERVER_URL);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", u.getPort()), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        fromSeed().start();
        System.out.println("Stub server on " + BuildConfig.SERVER_URL);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, store);
            String k = key(r.path);
            Handler h = routes.get(k);
            if (h == null && !k.startsWith("api/")) {
                byte[] file = store.file(k);
                if (file != null) {
                    send(ex, 200, contentType(k), file);
                    return;
                }
            }
            Object entity;
            int code = 200;
            String msg = "";
            try {
                if (!open.containsKey(k)) r.login();
                if (h == null) throw new ApiError(30001, "no such path: " + r.path);
                entity = h.handle(r);
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
                entity = null;
            }
            JsonObject env = new JsonObject();
            env.addProperty("Code", code);
            env.addProperty("Msg", msg);
            env.add("Entity", GSON.toJsonTree(entity));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            String body = "{\"Code\":50001,\"Msg\":\"" + e + "\",\"Entity\":null}";
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** One request: its path, query, JSON body or form/multipart fields, and the session. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final List<Upload> files = new ArrayList<>();
        public JsonObject json = new JsonObject();
        public JsonElement body;
        private final Map<String, List<String>> headers;
        private final Store store;
        private JsonObject user;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            URI uri = ex.getRequestURI();
            // a path written with a leading '/' arrives as "//api/...", which URI reads as an authority
            path = uri.getRawAuthority() == null ? uri.getPath() : "/" + uri.getRawAuthority() + uri.getPath();
            parseForm(uri.getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            String text = new String(raw, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text);
            } else if (!text.isBlank()) {
                body = JsonParser.parseString(text);
                if (body.isJsonObject()) json = body.getAsJsonObject();
            }
        }

        /** A parameter from the JSON body, the form or the query; null when absent. */
        public String str(String name) {
            JsonElement e = json.get(name);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return params.get(name);
        }

        public String str(String name, String def) {
            String s = str(name);
            return s == null || s.isEmpty() ? def : s;
        }

        public int num(String name, int def) {
            String s = str(name);
            try {
                return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new ApiError(30001, "参数验证失败: " + name);
            }
        }

        public String required(String name) {
            String s = str(name);
            if (s == null || s.isEmpty()) throw new ApiError(30001, "参数验证失败: " + name);
            return s;
        }

        /** The logged-in user: the Token and UserId headers must name a live session. */
        public JsonObject login() {
            if (user != null) return user;
            String token = header("Token");
            if (token == null || token.isEmpty()) throw new ApiError(30004, "TOKEN不存在");
            String userId = store.sessions.get(token);
            if (userId == null || !userId.equals(header("UserId"))) throw new ApiError(30002, "TOKEN验证失败");
            user = store.user(userId);
            return user;
        }

        public String userId() {
            return Store.s(login(), "UserId");
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) params.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private void parseMultipart(byte[] raw, String boundary) {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary.replace("\"", ""))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String h = part.substring(0, head);
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = attr(h, "name");
                String file = attr(h, "filename");
                if (file != null) {
                    files.add(new Upload(name, file, content.getBytes(StandardCharsets.ISO_8859_1)));
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String name) {
            int i = head.indexOf(" " + name + "=\"");
            if (i < 0) i = head.indexOf(";" + name + "=\"");
            if (i < 0) return null;
            int start = i + name.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
