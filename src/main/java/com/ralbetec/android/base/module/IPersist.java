/*
 * Contract of the SharedPreferences-style store. obtainPersist returns a store for a name and
 * mode, and typed get/set pairs read and write string, int, long, float and boolean values, with
 * each get taking the default value it falls back to.
 */
package com.ralbetec.android.base.module;

/**
 * SharedPreferences-style store module ("persist").
 */
public interface IPersist {
    IPersist obtainPersist(String name, int mode, boolean uniqueKey);

    void clear();

    void delete(String key);

    boolean has(String key);

    String get(String key, String defValue);

    void set(String key, String value);

    String get(String key, String defValue, boolean async);

    void set(String key, String value, boolean async);

    int get(String key, int defValue);

    void set(String key, int value);

    long get(String key, long defValue);

    void set(String key, long value);

    float get(String key, float defValue);

    void set(String key, float value);

    boolean get(String key, boolean defValue);

    void set(String key, boolean value);
}
