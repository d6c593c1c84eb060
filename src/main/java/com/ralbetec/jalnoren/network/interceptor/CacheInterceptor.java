package com.ralbetec.jalnoren.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor: lets OkHttp's cache keep answers for the given seconds, unless the request
 * itself asks for no cache.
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
        if (cacheTime <= 0 || (!TextUtils.isEmpty(requestCache) && requestCache.contains("no-cache"))) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + cacheTime)
                .build();
    }
}
