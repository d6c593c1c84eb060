/*
 * Keeps an in-memory copy of values in front of KidsSpUtil. Plain keys are cached by their ISpKey
 * object, and extra-key entries by the joined key string. Writes update the cache first and skip
 * the store write when the new value equals the old cached one. Reads fill the cache only with
 * non-null results, so an absent value is looked up in the store each time.
 */
package com.jalnoren.utils.sp;

import androidx.annotation.NonNull;

import com.jalnoren.utils.thread.KidsThreadUtil;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpCacheUtils {
    /**
     * Keyed by ISpKey equality. SpKeyBean does not override equals, so two separate beans with the
     * same file and key get separate entries.
     */
    private final static Map<ISpKey, Object> CACHE_VALUES = new ConcurrentHashMap<>();
    private final static Map<String, Object> CACHE_EXTRA_VALUES = new ConcurrentHashMap<>();

    //存(带额外key的存)
    public static <T> void set(ISpKey key, String extraKey, T value) {
        // Value and extra key must be non-null, because ConcurrentHashMap rejects null keys and
        // values.
        String realKey = key.getKey() + extraKey;
        Object v = CACHE_EXTRA_VALUES.get(realKey);
        CACHE_EXTRA_VALUES.put(realKey, value);
        // Setting "a" twice writes to the store once. A value that was never cached is always
        // written.
        if (v != null && v.equals(value)) {
            return;
        }
        //存到本地
        KidsSpUtil.set(key, extraKey, value);
    }

    //存储
    public static <T> void set(ISpKey key, T value) {
        Object v = CACHE_VALUES.get(key);
        CACHE_VALUES.put(key, value);
        if (v != null && v.equals(value)) {
            return;
        }
        //存到本地
        KidsSpUtil.set(key, value);
    }

    //取出普通的Sp信息带缓存
    public static <T> T get(ISpKey key) {
        //noinspection unchecked
        T t = (T) CACHE_VALUES.get(key);
        // Both plain get methods share this map, so a value cached by one is returned by the
        // other, whatever Type is given.
        if (t == null) {
            t = KidsSpUtil.get(key);
            if (t != null) CACHE_VALUES.put(key, t);
        }
        return t;
    }

    //取出带类型的Sp信息带缓存
    public static <T> T get(ISpKey key, Type type) {
        //noinspection unchecked
        T t = (T) CACHE_VALUES.get(key);
        if (t == null) {
            t = KidsSpUtil.get(key, type);
            if (t != null) CACHE_VALUES.put(key, t);
        }
        return t;
    }

    //取出带额外参数的Sp信息带缓存
    public static <T> T get(ISpKey key, String extraKey) {
        String realKey = key.getKey() + extraKey;
        //noinspection unchecked
        T t = (T) CACHE_EXTRA_VALUES.get(realKey);
        if (t == null) {
            t = KidsSpUtil.get(key, extraKey);
            if (t != null) CACHE_EXTRA_VALUES.put(realKey, t);
        }
        return t;
    }


    public static void remove(ISpKey key, @NonNull String extraKey) {
        String realKey = key.getKey() + extraKey;
        // The cache entry is removed first, so a later get falls through to the store, which is
        // deleted next.
        CACHE_EXTRA_VALUES.remove(realKey);
        KidsSpUtil.delete(key, extraKey);
    }


    public static <T> void setAsync(ISpKey key, T value) {
        Object v = CACHE_VALUES.get(key);
        // The cache changes at once, but the store write runs later under the tag "SpCacheSet".
        // Reads through this class see the new value right away.
        CACHE_VALUES.put(key, value);
        if (v != null && v.equals(value)) {
            return;
        }
        //存到本地
        KidsThreadUtil.executeMmkvSet(() -> KidsSpUtil.set(key, value), "SpCacheSet");
    }

}
