package com.jalnoren.net.interceptor;

import androidx.annotation.NonNull;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs every failed API call (network error or non-2xx answer) with its url, code and time taken,
 * so failures can be analysed; the call's result is passed on unchanged.
 */
public class ErrorAnalysisInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            KidsLogUtil.e(KidsLogTag.Network, "【请求失败】%s %s, %s ms, %s", request.method(), request.url(),
                    System.currentTimeMillis() - start, e.toString());
            throw e;
        }
        if (!response.isSuccessful()) {
            KidsLogUtil.e(KidsLogTag.Network, "【请求错误】%s %s, code=%s, %s ms", request.method(), request.url(),
                    response.code(), System.currentTimeMillis() - start);
        }
        return response;
    }
}
