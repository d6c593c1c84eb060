/*
 * Decides per response type whether Gson should parse it: types that are, or are parameterized by,
 * classes under the config library package get a lenient Gson reader, and all others get null so
 * Retrofit tries the next factory.
 */
package com.ralbetec.android.config.library.network.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses answers whose data type belongs to the config library (leniently, nulls kept); other
 * types are left to the next converter.
 */
public class ConfigConverterFactory extends Converter.Factory {
    /**
     * The trailing dot keeps a package whose name merely begins with the same text from matching.
     */
    private static final String PACKAGE = "com.ralbetec.android.config.library.";
    private final Gson gson;

    private ConfigConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ConfigConverterFactory create() {
        return new ConfigConverterFactory(new GsonBuilder().serializeNulls().setLenient().create());
    }

    /**
     * Recurses into type arguments: BaseResponse<ServerData> matches through ServerData even
     * though BaseResponse lies outside the package; wildcard, array and type-variable types give
     * false.
     */
    private static boolean isConfigType(Type type) {
        if (type instanceof Class) {
            return ((Class<?>) type).getName().startsWith(PACKAGE);
        }
        if (type instanceof ParameterizedType) {
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (isConfigType(arg)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!isConfigType(type)) {
            return null;
        }
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                return adapter.fromJson(body.charStream());
            } catch (IOException e) {
                throw e;
            } finally {
                // Closes the body whether parsing succeeds or throws.
                body.close();
            }
        };
    }
}
