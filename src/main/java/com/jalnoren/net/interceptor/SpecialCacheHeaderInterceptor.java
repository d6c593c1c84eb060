package com.jalnoren.net.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets a request decide how its answer is cached: when the request carries its own
 * Cache-Control header (set on the API method), a successful response gets that header instead of
 * the server's cache headers.
 */
public class SpecialCacheHeaderInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String cacheControl = request.header("Cache-Control");
        if (TextUtils.isEmpty(cacheControl) || !response.isSuccessful()) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", cacheControl)
                .build();
    }
}
