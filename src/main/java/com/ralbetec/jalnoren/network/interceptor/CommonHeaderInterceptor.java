/*
 * Adds headers to each outgoing request in layers: first the fixed pairs collected by the Builder,
 * then one BaseHeader, which rewrites the request before the chain continues. The BaseHeader is
 * the class named in the request's own dynamic-header entry. When that entry is absent or the
 * class cannot be created, the network's custom header is used instead. The fixed pairs live in
 * one map owned by the interceptor and filled only through its Builder.
 */
package com.ralbetec.jalnoren.network.interceptor;

import android.text.TextUtils;

import com.ralbetec.android.base.util.L;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.header.BaseHeader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the header set on each request: the class named by the request's "dynamic-header" header,
 * else the network's custom header; plus the fixed header entries given to the builder.
 */
public class CommonHeaderInterceptor implements Interceptor {
    public static final String DYNAMIC_HEADER = "dynamic-header";

    private final Map<String, String> headerParams = new HashMap<>();

    public CommonHeaderInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Fixed pairs go on first, and header() replaces any same-named header, so the BaseHeader
        // later sees them and may override them; entries with a null key or value are skipped.
        if (!headerParams.isEmpty()) {
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> e : headerParams.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
            request = builder.build();
        }
        BaseHeader header = null;
        String headerClass = request.header(DYNAMIC_HEADER);
        if (!TextUtils.isEmpty(headerClass)) {
            // The marker is removed before the class is loaded, so it never reaches the server
            // even when loading fails.
            request = request.newBuilder().removeHeader(DYNAMIC_HEADER).build();
            try {
                // The trimmed value must name a BaseHeader with a public no-argument constructor;
                // any failure is logged and leaves header null, which selects the custom header
                // below.
                header = (BaseHeader) Class.forName(headerClass.trim()).newInstance();
            } catch (Exception e) {
                L.e("bbnetwork", "dynamic header " + headerClass + " failed: " + e);
            }
        }
        if (header == null) {
            header = BBNetwork.getInstance().getCustomHeader();
        }
        if (header != null) {
            request = header.getHeaderStr(request);
        }
        return chain.proceed(request);
    }

    /**
     * The builder writes straight into its one interceptor and build() returns that same instance,
     * so later add calls still change it; a repeated key keeps the last value.
     */
    public static class Builder {
        private final CommonHeaderInterceptor interceptor = new CommonHeaderInterceptor();

        public Builder addHeaderParams(String key, String value) {
            interceptor.headerParams.put(key, value);
            return this;
        }

        public Builder addHeaderMapParams(Map<String, String> headers) {
            if (headers != null) {
                interceptor.headerParams.putAll(headers);
            }
            return this;
        }

        public CommonHeaderInterceptor build() {
            return interceptor;
        }
    }
}
