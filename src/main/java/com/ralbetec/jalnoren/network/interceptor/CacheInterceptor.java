package com.ralbetec.jalnoren.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor: an answer the server marks cacheable (it sends Cache-Control) is kept by
 * OkHttp's cache for the given seconds, unless the request itself asks for no cache. Answers
 * without cache headers stay uncached, as HTTP's rules say.
 */
public class CacheInterceptor implements Interceptor {
    private final long cacheTime;

    public CacheInterceptor(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String requestCache = request.cacheControl().toString();
        if (cacheTime <= 0 || response.header("Cache-Control") == null || (!TextUtils.isEmpty(requestCache) && requestCache.contains("no-cache"))) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + cacheTime)
                .build();
    }
}
