package com.jalnoren.net.cache;

import com.jalnoren.utils.KidsGsonUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the cache key of a request from its path and parameters: "path?a=1&b=2" with the
 * parameters sorted by name, plus "#<json>" for a parameter object. Equal requests give equal
 * keys.
 */
public class RequestKeyBuilder {

    private String path = "";
    private final Map<String, String> params = new TreeMap<>();
    private Object paramObject;

    private RequestKeyBuilder() {
    }

    public static RequestKeyBuilder newBuilder() {
        return new RequestKeyBuilder();
    }

    public RequestKeyBuilder path(String path) {
        this.path = path == null ? "" : path;
        return this;
    }

    public RequestKeyBuilder param(String name, String value) {
        params.put(name, value);
        return this;
    }

    public RequestKeyBuilder paramObject(Object paramObject) {
        this.paramObject = paramObject;
        return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder(path);
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(first ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
        if (paramObject != null) {
            sb.append('#').append(paramObject instanceof String ? (String) paramObject : KidsGsonUtil.toJson(paramObject));
        }
        return sb.toString();
    }
}
