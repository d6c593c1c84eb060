/*
 * Plugs the shared Gson parser into Retrofit for every type. responseBodyConverter reads the whole
 * body as text and parses it into the method's declared type. requestBodyConverter serialises a
 * parameter to JSON bytes. Neither factory method returns null, so Retrofit never reaches a later
 * factory in its list.
 */
package com.jalnoren.net.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.KidsGsonUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * JSON converter of the business API, using the app's shared Gson (KidsGsonUtil, with its
 * registered adapters): request bodies are written as UTF-8 JSON, response bodies parsed into the
 * declared type. A body that can't be parsed fails the call.
 */
public final class BusinessGsonConverterFactory extends Converter.Factory {

    /**
     * Content type attached to every request body. Its charset matches the UTF-8 bytes written by
     * the request converter.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private BusinessGsonConverterFactory() {
    }

    public static BusinessGsonConverterFactory create() {
        return new BusinessGsonConverterFactory();
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type, @NonNull Annotation[] annotations,
                                                            @NonNull Retrofit retrofit) {
        // The body is read fully into one string before parsing, so the whole response is held in
        // memory at once.
        return (Converter<ResponseBody, Object>) body -> {
            try {
                String json = body.string();
                try {
                    return KidsGsonUtil.fromJsonWithException(json, type);
                } catch (Exception e) {
                    // A parse failure becomes an IOException, so Retrofit reports the call as
                    // failed instead of delivering a result.
                    throw new IOException("response is not " + type + ": " + e.getMessage(), e);
                }
            } finally {
                // Runs whether reading and parsing succeeded or threw.
                body.close();
            }
        };
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(@NonNull Type type, @NonNull Annotation[] parameterAnnotations,
                                                          @NonNull Annotation[] methodAnnotations, @NonNull Retrofit retrofit) {
        // Any value, whatever its declared type, is serialised with toJson and encoded as UTF-8.
        return (Converter<Object, RequestBody>) value ->
                RequestBody.create(KidsGsonUtil.toJson(value).getBytes(StandardCharsets.UTF_8), JSON);
    }
}
