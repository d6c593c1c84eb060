/*
 * A process-wide singleton holding the cache settings, built lazily by getInstance. The RxCache it
 * hands out is also built lazily from the directory, disk converter and version. Setting any of
 * those three drops the built instance, so the next getRxCache call builds a new one. The expiry
 * time is not part of RxCache, because callers pass it with each transformer. A per-key time, once
 * stored, overrides the global time for that key.
 */
package com.ralbetec.jalnoren.network;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.network.cache.RxCache;
import com.ralbetec.jalnoren.network.cache.converter.GsonDiskConverter;
import com.ralbetec.jalnoren.network.cache.converter.IDiskConverter;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.internal.io.FileSystem;

/**
 * Cache settings shared by every BBNetwork tag: mode, time (seconds, -1 no expiry), size,
 * directory, version, and per-key times for the stream cache.
 */
public class CacheClient {
    private static volatile CacheClient instance;

    /**
     * Defaults to no caching; setCacheMode turns a null argument back into NO_CACHE, so this field
     * is never null.
     */
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private long cacheMaxSize;
    private File cacheDirectory;
    private int cacheVersion = 1;
    private IDiskConverter diskConverter = new GsonDiskConverter();
    private FileSystem fileSystem;
    private volatile String cacheKey;
    /**
     * A concurrent map, so keys can be set and read from different request threads without
     * locking.
     */
    private final Map<String, Long> keyTimes = new ConcurrentHashMap<>();
    /**
     * Built on demand by getRxCache and cleared by the directory, version and converter setters,
     * so it never keeps serving old settings.
     */
    private RxCache rxCache;

    private CacheClient() {
    }

    public static CacheClient getInstance() {
        if (instance == null) {
            synchronized (CacheClient.class) {
                if (instance == null) {
                    instance = new CacheClient();
                }
            }
        }
        return instance;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * The time stored for this key, else the global time.
     */
    public long getCacheTime(String key) {
        // A null key, or a key never stored, gets the global time; for example, with the global
        // time at -1 and "a" stored as 60, "a" gives 60 and "b" gives -1.
        Long time = key == null ? null : keyTimes.get(key);
        return time == null ? cacheTime : time;
    }

    public void setCacheTime(String key, long time) {
        // A null key is ignored, because ConcurrentHashMap rejects null keys.
        if (key != null) {
            keyTimes.put(key, time);
        }
    }

    public long getCacheMaxSize() {
        return cacheMaxSize;
    }

    public void setCacheMaxSize(long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
    }

    public File getCacheDirectory() {
        // Falls back to "rxCacheData" under the app's cache directory, which requires the module
        // context to exist at the first call.
        if (cacheDirectory == null) {
            cacheDirectory = new File(BBModuleManager.getContext().getCacheDir(), "rxCacheData");
        }
        return cacheDirectory;
    }

    public synchronized void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
        rxCache = null;
    }

    public synchronized void setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        rxCache = null;
    }

    /**
     * A null converter leaves the current one and the built cache untouched.
     */
    public synchronized void setCacheDiskConverter(IDiskConverter converter) {
        if (converter != null) {
            this.diskConverter = converter;
            rxCache = null;
        }
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }

    public void setCacheFileSystemImpl(FileSystem system) {
        this.fileSystem = system;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Synchronized with the setters, so a rebuild cannot interleave with a change and every caller
     * shares one instance.
     */
    public synchronized RxCache getRxCache() {
        if (rxCache == null) {
            rxCache = new RxCache(getCacheDirectory(), diskConverter, cacheVersion);
        }
        return rxCache;
    }
}
