/*
 * Wraps one lazily built Gson that shares the registered type adapters and factories. Registering
 * an adapter or factory clears the cached instance, and the next getGson rebuilds it with every
 * registration so far, in registration order. The fromJson overloads catch parse failures, log
 * them, add a stack trace in test mode, and return null. fromJsonWithException lets the exception
 * reach the caller instead. getString reads a single field with org.json, without going through
 * Gson.
 */
package com.jalnoren.utils;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description： gson 工具类
 */
public class KidsGsonUtil {
    private static Gson gson;
    private static List<Pair<Type, Object>> typeAdapterList;
    private static List<TypeAdapterFactory> typeAdapterFactoryList;

    private static long toJsonUseTime;
    private static long fromJsonUseTime;


    /**
     * This overload catches Throwable, so errors as well as exceptions end in null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            T result = getGson().fromJson(json, classOfT);
            outputTime("fromJson", currentTimeMillis);
            return result;
        } catch (Throwable e) {
            KidsLogUtil.printStackTrace(e);
            if (KidsAppUtil.isAppTestMode()) {
                String stackTraceString = Log.getStackTraceString(new Throwable("异常fromJson:" + e.getMessage()));
                KidsLogUtil.d(KidsLogTag.Exception, "【异常】【Gson解析错误】%s %s", Thread.currentThread().getName(), stackTraceString);
            }
            return null;
        }
    }

    @Nullable
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            T result = getGson().fromJson(json, typeOfT);
            outputTime("fromJson", currentTimeMillis);
            return result;
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            if (KidsAppUtil.isAppTestMode()) {
                String stackTraceString = Log.getStackTraceString(new Throwable("异常fromJson:" + e.getMessage()));
                KidsLogUtil.d(KidsLogTag.Exception, "【异常】【Gson解析错误】%s %s", Thread.currentThread().getName(), stackTraceString);
            }
            return null;
        }
    }

    @Nullable
    public static <T> T fromJsonWithException(String json, Type typeOfT) throws Exception {
        long currentTimeMillis = System.currentTimeMillis();
        T result = getGson().fromJson(json, typeOfT);
        outputTime("fromJsonWithException", currentTimeMillis);
        return result;
    }

    /**
     * Deserializes from a JsonObject tree that has already been parsed, instead of from text.
     */
    public static <T> T fromJson(JsonObject json, Class<T> classOfT) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            T result = getGson().fromJson(json, classOfT);
            outputTime("fromJson", currentTimeMillis);
            return result;
        } catch (Throwable e) {
            KidsLogUtil.printStackTrace(e);
            if (KidsAppUtil.isAppTestMode()) {
                String stackTraceString = Log.getStackTraceString(new Throwable("异常fromJson:" + e.getMessage()));
                KidsLogUtil.d(KidsLogTag.Exception, "【异常】【Gson解析错误】%s %s", Thread.currentThread().getName(), stackTraceString);
            }
            return null;
        }
    }

    public static void registerTypeAdapter(Type type, Object typeAdapter) {
        if (typeAdapterList == null) {
            typeAdapterList = new ArrayList<>();
        }
        typeAdapterList.add(new Pair<>(type, typeAdapter));
        // Clearing the cached instance makes the next getGson rebuild it with the new adapter.
        // Registering after an instance has been handed out does not change that earlier instance.
        gson = null;
    }

    public static void registerTypeAdapterFactory(TypeAdapterFactory typeAdapterFactory) {
        if (typeAdapterFactoryList == null) {
            typeAdapterFactoryList = new ArrayList<>();
        }
        typeAdapterFactoryList.add(typeAdapterFactory);
        gson = null;
    }

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping();
            if (typeAdapterList != null) {
                for (Pair<Type, Object> typeObjectPair : typeAdapterList) {
                    gsonBuilder.registerTypeAdapter(typeObjectPair.first, typeObjectPair.second);
                }
            }
            if (typeAdapterFactoryList != null) {
                for (TypeAdapterFactory typeAdapterFactory : typeAdapterFactoryList) {
                    gsonBuilder.registerTypeAdapterFactory(typeAdapterFactory);
                }
            }
            gson = gsonBuilder.create();
        }
        return gson;
    }


    public static String toJson(Object src) {
        // A null source gives "", not the JSON literal "null".
        if (src == null) return "";
        long currentTimeMillis = System.currentTimeMillis();
        String result = getGson().toJson(src);
        outputTime("toJson", currentTimeMillis);
        return result;
    }

    /**
     * Outside test mode it returns "" without serializing, which avoids the cost when the text is
     * only meant for logs.
     */
    public static String toJsonInLog(Object src) {
        if (!KidsAppUtil.isAppTestMode()) {
            return "";
        }
        return toJson(src);
    }


    /**
     * 读取JSON中字符串
     *
     * @param json        json
     * @param key         key
     * @param defaultVale 如果获取不到的默认值
     * @return string
     */
    public static String getString(String json, String key, String defaultVale) {
        // A null or empty json or key returns the default without parsing.
        if (json == null || json.length() == 0 || key == null || key.length() == 0) {
            return defaultVale;
        }

        try {
            // A missing key gives the default through optString. Malformed JSON throws and is
            // caught below, which also gives the default.
            return new JSONObject(json).optString(key, defaultVale);
        } catch (Exception e) {
            return defaultVale;
        }
    }


    private static void outputTime(String methodName, long currentTimeMillis) {
    }

}
