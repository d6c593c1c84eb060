/*
 * Reads the application's manifest meta-data through a lazily created singleton. The bundle is
 * fetched from PackageManager on first access and cached. If the fetch fails, an empty Bundle is
 * cached instead, so later lookups return defaults and the fetch is never retried. Every typed
 * getter first rejects an empty key and then delegates to the Bundle's matching typed getter,
 * which returns the default, or zero, false or null, when the key is missing or holds another
 * type.
 */
package com.jalnoren.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.base.BBModuleManager;

/**
 * meta-data 工具类
 */
public class MetaDataManager {
    /**
     * Created by the first getDefault call and shared after that.
     */
    private static MetaDataManager instance;

    /**
     * Loaded once by getMetaData and never refreshed.
     */
    private Bundle metaData;

    private MetaDataManager() {
    }

    private Bundle getAppMetaData() {
        ApplicationInfo info = null;
        try {
            PackageManager pm = BBModuleManager.getContext().getPackageManager();
            if (pm == null) {
                return null;
            }
            // GET_META_DATA is required; without it ApplicationInfo.metaData is not filled in.
            info = pm.getApplicationInfo(BBModuleManager.getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
        // Null on any failure, and also when the manifest declares no meta-data.
        return info != null ? info.metaData : null;
    }

    public static MetaDataManager getDefault() {
        if (instance == null) {
            synchronized (MetaDataManager.class) {
                if (instance == null) {
                    instance = new MetaDataManager();
                }
            }
        }
        return instance;
    }

    private Bundle getMetaData() {
        if (metaData == null) {
            metaData = getAppMetaData();
            if (metaData == null) {
                // An empty bundle is cached in place of null, so a failed load is not retried and
                // lookups return defaults.
                metaData = new Bundle();
            }
        }
        return metaData;
    }

    public boolean getBoolean(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Bundle metaData = getMetaData();
        // Absent keys give false.
        return metaData.getBoolean(key);
    }

    public double getDouble(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0d;
        }
        Bundle metaData = getMetaData();
        return metaData.getDouble(key);
    }

    public float getFloat(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0f;
        }
        Bundle metaData = getMetaData();
        return metaData.getFloat(key);
    }

    public int getInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Bundle metaData = getMetaData();
        return metaData.getInt(key);
    }

    public long getLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0L;
        }
        Bundle metaData = getMetaData();
        return metaData.getLong(key);
    }

    public String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        Bundle metaData = getMetaData();
        // Absent keys give null here, while an empty key gives "".
        return metaData.getString(key);
    }

    /**
     * 获取去掉首字符后的字符串值
     */
    public String getValueWithSubString(String key) {
        // Strips the first character of the value, e.g. "x42" becomes "42" and "x" becomes "".
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        Bundle metaData = getMetaData();
        // Defaults to "" so a missing key returns "" rather than null.
        String value = metaData.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            value = value.substring(1, value.length());
        }
        return value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Unlike the other overloads with a default, an empty key returns false instead of
        // defaultValue.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Bundle metaData = getMetaData();
        return metaData.getBoolean(key, defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        // An empty key returns the caller's default without touching the bundle.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Bundle metaData = getMetaData();
        return metaData.getDouble(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Bundle metaData = getMetaData();
        return metaData.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Bundle metaData = getMetaData();
        return metaData.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Bundle metaData = getMetaData();
        return metaData.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Bundle metaData = getMetaData();
        return metaData.getString(key, defaultValue);
    }
}
