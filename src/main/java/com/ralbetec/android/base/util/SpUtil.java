/*
 * Gives a named key-value store with typed getters and setters, each forwarding to an
 * IPersistAvatars store obtained from BaseBB. getInstance caches one wrapper per name and mode in
 * a shared concurrent map, building it under a class lock after a second lookup. When BaseBB has
 * no provider, the wrapper holds no store and every call falls back: reads return the given
 * default, writes and has return false, allKeys returns an empty array, and clear and delete do
 * nothing.
 */
package com.ralbetec.android.base.util;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralbetec.android.base.BaseBB;
import com.ralbetec.android.base.module.IPersistAvatars;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SpUtil {

    /**
     * Backing store for this wrapper; null when BaseBB supplied no provider at construction, which
     * is what every method checks before forwarding.
     */
    private IPersistAvatars mPersist;
    /**
     * Shared cache of wrappers keyed by the resolved name followed by the mode; being a
     * ConcurrentHashMap, it lets the unlocked first lookup in getInstance run alongside puts.
     */
    private static volatile Map<String, SpUtil> SP_UTIL_MAP = new ConcurrentHashMap<>();

    private SpUtil(String name, int mode, boolean needUniqueKey) {
        mPersist = obtainPersist(name,mode,needUniqueKey);
    }

    public static SpUtil getInstance(){
        return getInstance("");
    }

    public static SpUtil getInstance(String name){
        // MODE_PRIVATE is 0 and MODE_MULTI_PROCESS is 4, so this mode is 4 and a name such as
        // "user" gets the cache key "user4".
        return getInstance(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static SpUtil getInstance(String name, int mode){
        return getInstance(name, mode, true);
    }

    /**
     * needUniqueKey is not part of the cache key, so once a wrapper exists for a name and mode,
     * later calls get it whatever flag they pass. The key uses "cache_data" for a null or empty
     * name, while the constructor still receives the name as given.
     */
    public static SpUtil getInstance(String name, int mode, boolean needUniqueKey) {
        String cachedData = TextUtils.isEmpty(name) ? "cache_data" : name;
        String key = cachedData + mode;
        SpUtil util = SP_UTIL_MAP.get(key);
        if (null == util) {
            synchronized (SpUtil.class) {
                util = SP_UTIL_MAP.get(key);
                if (null == util) {
                    util = new SpUtil(name, mode, needUniqueKey);
                    // A wrapper without a store is returned but not cached, so each later call
                    // retries until BaseBB can supply a provider.
                    if (util.mPersist != null) SP_UTIL_MAP.put(key, util);
                }
            }
        }
        return util;
    }

    private IPersistAvatars obtainPersist(String name, int mode, boolean needUniqueKey) {
        IPersistAvatars persistAvatars = BaseBB.getPersistAvatars();
        if (persistAvatars != null) {
            // Only the name reaches the provider; mode and needUniqueKey are accepted but not
            // forwarded.
            return persistAvatars.obtainPersist(name);
        }
        return null;
    }

    public String[] allKeys(){
        // Without a store the result is a fresh empty array rather than null, so callers can loop
        // over it directly.
        return mPersist != null ? mPersist.allKeys():new String[0];
    }

    public void clear(){
        if(mPersist!=null){
            mPersist.clear();
        }
    }

    public void delete(String key){
        if(mPersist!=null){
            mPersist.delete(key);
        }
    }

    /**
     * Every typed get in this class follows this pattern: the store's value, or the caller's
     * default unchanged when there is no store.
     */
    public String get(String key, String defValue){
        if(mPersist!=null){
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean has(String key){
        if(mPersist!=null){
            return mPersist.has(key);
        }
        return false;
    }

    public boolean set(String key, String value){
        if(mPersist!=null){
            return mPersist.set(key, value);
        }
        return false;
    }

    public int get(String key, int defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean set(String key, int value) {
        if (mPersist != null) {
            return mPersist.set(key, value);
        }
        return false;
    }

    public float get(String key, float defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean set(String key, float value) {
        if (mPersist != null) {
            return mPersist.set(key, value);
        }
        return false;
    }

    public boolean get(String key, boolean defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean set(String key, boolean value) {
        if (mPersist != null) {
            return mPersist.set(key, value);
        }
        return false;
    }

    public long get(String key, long defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean set(String key, long value) {
        if (mPersist != null) {
            return mPersist.set(key, value);
        }
        return false;
    }

    public double get(String key, double defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean set(String key, double value) {
        if (mPersist != null) {
            return mPersist.set(key, value);
        }
        return false;
    }

    public byte[] get(String key, byte[] defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean set(String key, byte[] value) {
        if (mPersist != null) {
            return mPersist.set(key, value);
        }
        return false;
    }

    public Set<String> get(String key, Set<String> defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean set(String key, Set<String> value) {
        if (mPersist != null) {
            return mPersist.set(key, value);
        }
        return false;
    }

    public Parcelable get(String key, Parcelable defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public boolean set(String key, Parcelable value) {
        if (mPersist != null) {
            return mPersist.set(key, value);
        }
        return false;
    }

    /**
     * 该方法后期逐渐废弃，统一管理
     * @param key
     * @param value
     */
    @Deprecated
    public void set(String key, Object value) {
        set(key, value, false);
    }

    /**
     * 该方法后期逐渐废弃，统一管理
     * @param key
     * @param value
     * @param async
     */
    @Deprecated
    public void set(String key, Object value, boolean async) {
        // A null value is written as an empty string rather than deleting the key.
        if (value == null) {
            set(key, "");
            return;
        }
        // Boxed values are unwrapped to the matching typed setter, so an Integer goes to
        // set(String, int) and a Long to set(String, long); any other type, including a Set or a
        // Parcelable, is stored as its toString() text. The async flag is ignored and the setter's
        // boolean result is dropped.
        if (value instanceof String) {
            set(key, (String) value);
        } else if (value instanceof Integer) {
            set(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            set(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            set(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            set(key, ((Long) value).longValue());
        } else if (value instanceof Double) {
            set(key, ((Double) value).doubleValue());
        } else if (value instanceof byte[]) {
            set(key, (byte[]) value);
        } else {
            set(key, value.toString());
        }
    }
}
