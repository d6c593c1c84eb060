/*
 * Declares preference keys for locally cached directory paths and one token, all stored as strings
 * in the "KidsSP_Cache" file. Each constant builds a SpKeyBean from its type, that file name, its
 * key and its default, and answers getKey and getDefaultValue from that bean.
 */
package com.jalnoren.utils.sp.key;

import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;

/**
 * 本地自定义缓存信息
 */
public enum SpKeyCache implements ISpKey {
    CacheFileDir(String.class, "FileDir", ""),
    CacheCacheDir(String.class, "CacheDir", ""),
    CacheExternalStorageDirectory(String.class, "ExternalStorageDirectory", ""),
    CacheEnvironmentDataDirectory(String.class, "EnvironmentDataDirectory", ""),
    CacheEnvironmentDownloadCacheDirectory(String.class, "EnvironmentDownloadCacheDirectory", ""),
    CacheAliToken(String.class, "CacheAliToken", ""),
    ;

    private final SpKeyBean<?> spKeyBean;

    <T> SpKeyCache(Class<T> clazz, String value, T defValue) {
        spKeyBean = new SpKeyBean<>(clazz, getFileName(), value, defValue);
    }

    @Override
    public String getFileName() {
        return "KidsSP_Cache";
    }

    @Override
    public String getKey() {
        return spKeyBean.getKey();
    }

    @Override
    public Object getDefaultValue() {
        return spKeyBean.getDefaultValue();
    }
}
