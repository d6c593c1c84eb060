package com.ralbetec.jalnoren.network.interceptor;

import android.text.TextUtils;

import com.ralbetec.jalnoren.network.CacheClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For the stream-cached modes: takes the cache key and time a request names in its
 * "special-cache-key" / "special-cache-time" headers into CacheClient and drops those headers.
 */
public class SpecialCacheHeaderInterceptor implements Interceptor {
    public static final String KEY = "special-cache-key";
    public static final String TIME = "special-cache-time";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String key = request.header(KEY);
        if (!TextUtils.isEmpty(key)) {
            CacheClient.getInstance().setCacheKey(key);
            String time = request.header(TIME);
            if (!TextUtils.isEmpty(time)) {
                try {
                    CacheClient.getInstance().setCacheTime(key, Long.parseLong(time.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
            request = request.newBuilder().removeHeader(KEY).removeHeader(TIME).build();
        }
        return chain.proceed(request);
    }
}
