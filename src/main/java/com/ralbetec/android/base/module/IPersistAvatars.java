/*
 * Contract of the MMKV-backed store. obtainPersist selects the store of one id, and typed get/set
 * pairs cover strings, ints, longs, floats, booleans, byte arrays, string sets, Parcelables and
 * doubles. Unlike IPersist, every typed setter here returns a boolean.
 */
package com.ralbetec.android.base.module;

import android.os.Parcelable;

import java.util.Set;

/**
 * MMKV-backed key/value store ("persist_avatars"). obtainPersist picks the store of one id.
 */
public interface IPersistAvatars {
    /**
     * Pick the store of an id here first; the other methods act on the instance this returns.
     */
    IPersistAvatars obtainPersist(String persistId);

    /**
     * Keys held by the current store.
     */
    String[] allKeys();

    void clear();

    void delete(String keyValue);

    boolean has(String keyValue);

    String get(String keyValue, String defaultValue);

    boolean set(String keyValue, String value);

    int get(String keyValue, int defaultValue);

    boolean set(String keyValue, int value);

    long get(String keyValue, long defaultValue);

    boolean set(String keyValue, long value);

    float get(String keyValue, float defaultValue);

    boolean set(String keyValue, float value);

    boolean get(String keyValue, boolean defaultValue);

    boolean set(String keyValue, boolean value);

    byte[] get(String keyValue, byte[] defaultValue);

    boolean set(String keyValue, byte[] value);

    Set<String> get(String keyValue, Set<String> defaultValue);

    boolean set(String keyValue, Set<String> value);

    Parcelable get(String keyValue, Parcelable defaultValue);

    boolean set(String keyValue, Parcelable value);

    double get(String keyValue, double defaultValue);

    boolean set(String keyValue, double value);

    /**
     * Stores a value of any supported type; see persist.PersistValueSetter.
     */
    void set(String keyValue, Object value);

    /**
     * Untyped setter like set(String, Object), plus a saveImmediately flag; neither of the two
     * untyped setters returns a success value, unlike the typed ones.
     */
    void set(String keyValue, Object value, boolean saveImmediately);
}
