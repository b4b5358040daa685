// The backend stand-in's in-memory data (see StubServer): seeded from seed.json, changed by requests.
package com.android.naveco.stubserver;

import com.android.naveco.BuildConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

public final class Store {
    public final JsonObject data;
    /** token -> UserId */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** phone -> the verification code last sent to it (a real server would text it) */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** lower-cased path -> bytes of an uploaded file */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public Store(JsonObject data) {
        this.data = data;
    }

    public static Store seed() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public synchronized JsonObject obj(String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    public JsonArray where(String list, Predicate<JsonObject> p) {
        return StreamSupport.stream(list(list).spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(p).collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
    }

    public JsonObject find(String list, String key, String value) {
        JsonArray a = where(list, o -> value != null && value.equals(s(o, key)));
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /** The record of list whose key equals value, or a 40201-like error with msg. */
    public JsonObject get(String list, String key, String value, int code, String msg) {
        JsonObject o = find(list, key, value);
        if (o == null) throw new StubServer.ApiError(code, msg);
        return o;
    }

    public JsonObject user(String userId) {
        return get("Users", "UserId", userId, 40101, "用户不存在");
    }

    /** Page pageIndex (from 1) of size pageSize. */
    public static JsonArray page(JsonArray all, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(pageIndex, 1) - 1) * pageSize; i < all.size() && out.size() < pageSize; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The records of a, in the order by gives. */
    public static JsonArray sorted(JsonArray a, java.util.Comparator<JsonObject> by) {
        java.util.List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        l.sort(by);
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    /** Stores an upload and returns the URL it is served back at. */
    public String putFile(String name, byte[] bytes) {
        String path = "files/" + nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path.toLowerCase(), bytes);
        return BuildConfig.SERVER_URL + path;
    }

    /** An uploaded file, else a page under the classpath's h5/ folder (lower-case names). */
    public byte[] file(String lowerPath) {
        byte[] b = files.get(lowerPath);
        if (b != null) return b;
        try (InputStream in = Store.class.getResourceAsStream("/h5/" + lowerPath)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A time field in ms; 0 when the record has none. */
    public static long ms(JsonObject o, String key) {
        String v = s(o, key);
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    public static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }
}
