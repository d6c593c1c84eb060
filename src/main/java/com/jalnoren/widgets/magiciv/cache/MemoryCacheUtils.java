package com.jalnoren.widgets.magiciv.cache;

import android.util.LruCache;

import java.io.File;

/**
 * In-memory first level of the SVGA file cache (url -> downloaded file), in front of
 * LocalCacheUtils.
 */
public class MemoryCacheUtils {

    private static final int MAX_ENTRIES = 64;

    private static volatile MemoryCacheUtils mInstance;

    private final LruCache<String, File> cache = new LruCache<>(MAX_ENTRIES);

    private MemoryCacheUtils() {
    }

    public static MemoryCacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (MemoryCacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new MemoryCacheUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null when the url is not cached or its file is gone.
     */
    public File getFileFromMemory(String url) {
        if (url == null) {
            return null;
        }
        File file = cache.get(url);
        if (file != null && !file.exists()) {
            cache.remove(url);
            return null;
        }
        return file;
    }

    public void setFileToMemory(String url, File file) {
        if (url != null && file != null) {
            cache.put(url, file);
        }
    }
}
