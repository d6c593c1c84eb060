/*
 * Provides a named key-value store for strings, ints, longs, floats and booleans, forwarding each
 * call to an IPersist store obtained from BaseBB. getInstance keeps one wrapper per resolved name
 * and mode in a shared concurrent map, created under a class lock after a second lookup. Without a
 * provider, reads return the caller's default, has returns false, and writes, clear and delete do
 * nothing; setters report no result either way.
 */
package com.ralbetec.android.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.android.base.BaseBB;
import com.ralbetec.android.base.module.IPersist;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SpUtilBackups {
    /**
     * Null when BaseBB had no IPersist at construction; each method checks it before forwarding.
     */
    private IPersist mPersist;
    private static volatile Map<String, SpUtilBackups> SP_UTIL_MAP = new ConcurrentHashMap<>();

    private SpUtilBackups(String name, int mode, boolean isUniqueKe) {
        mPersist = obtainPersist(name,mode,isUniqueKe);
    }

    public static SpUtilBackups getInstance(){
        return getInstance("");
    }

    public static SpUtilBackups getInstance(String name){
        return getInstance(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static SpUtilBackups getInstance(String name, int mode){
        return getInstance(name, mode, true);
    }

    /**
     * The key is the name, or "cache_data" when empty, followed by the mode, so isUniqueKe does
     * not select a different wrapper once one is cached.
     */
    public static SpUtilBackups getInstance(String name, int mode, boolean isUniqueKe) {
        String cachedData = TextUtils.isEmpty(name) ? "cache_data" : name;
        String key = cachedData + mode;
        SpUtilBackups BBSp = SP_UTIL_MAP.get(key);
        if (null == BBSp) {
            synchronized (SpUtilBackups.class) {
                BBSp = SP_UTIL_MAP.get(key);
                if (null == BBSp) {
                    BBSp = new SpUtilBackups(name, mode, isUniqueKe);
                    // The instance is cached only when mPersist is set, so a later call for this
                    // name and mode can pick up the store once it is available.
                    if (BBSp.mPersist != null) {
                        SP_UTIL_MAP.put(key, BBSp);
                    }
                }
            }
        }
        return BBSp;
    }

    /**
     * Name, mode and the unique-key flag all reach the provider, so the flag given on the first
     * call that finds a provider for a name and mode is the one that sticks.
     */
    private IPersist obtainPersist(String name, int mode, boolean isUniqueKe) {
        IPersist persist = BaseBB.getPersist();
        if (persist != null) {
            return persist.obtainPersist(name, mode, isUniqueKe);
        }
        return null;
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

    /**
     * Without a store the value is dropped with no signal, since the setters here return void.
     */
    public void set(String key, String value){
        if(mPersist!=null){
            mPersist.set(key, value);
        }
    }
    /**
     * The async flag is passed to the store unchanged; only the String overloads take it.
     */
    public String get(String key, String defValue, boolean async) {
        if (mPersist != null) {
            return mPersist.get(key, defValue, async);
        }
        return defValue;
    }

    public void set(String key, String value, boolean async) {
        if (mPersist != null) {
            mPersist.set(key, value, async);
        }
    }

    public int get(String key, int defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public void set(String key, int value) {
        if (mPersist != null) {
            mPersist.set(key, value);
        }
    }

    public long get(String key, long defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public void set(String key, long value) {
        if (mPersist != null) {
            mPersist.set(key, value);
        }
    }

    public float get(String key, float defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public void set(String key, float value) {
        if (mPersist != null) {
            mPersist.set(key, value);
        }
    }

    public boolean get(String key, boolean defValue) {
        if (mPersist != null) {
            return mPersist.get(key, defValue);
        }
        return defValue;
    }

    public void set(String key, boolean value) {
        if (mPersist != null) {
            mPersist.set(key, value);
        }
    }
}
