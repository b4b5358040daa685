// Stand-in for OkGo 3's HttpHeaders: request headers by name; written for this project.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /** A null value removes the header (OkHttp sends no null values). */
    public void put(String key, String value) {
        if (value == null) headersMap.remove(key);
        else headersMap.put(key, value);
    }
}
