/*
 * LRU memory cache of files keyed by string, with capacity set to one eighth of the maximum heap.
 * Whatever LruCache removes is moved as a soft reference into a caller-supplied map, so it can be
 * reused until the GC clears it.
 */
package com.jalnoren.widgets.magiciv.cache;

import android.util.LruCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * SVGA 文件内存缓存
 */
public class SVGACache extends LruCache<String, File> {

    private Map<String, SoftReference<File>> cacheMap;

    public SVGACache(Map<String, SoftReference<File>> cacheMap) {
        // sizeOf is not overridden, so each entry counts as 1 and this is an entry count: a 256 MB
        // heap gives 33554432 entries.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
        this.cacheMap = cacheMap;
    }

    public Map<String, SoftReference<File>> getCacheMap() {
        return cacheMap;
    }

    //条目被移出硬引用缓存时会自动调用此方法
    //将被移出的文件使用软引用缓存在cacheMap中，以备后面再用
    @Override
    protected void entryRemoved(boolean evicted, String key, File oldValue, File newValue) {
        // Also called on explicit remove and on replacement by put, not only on eviction, because
        // the evicted flag is ignored.
        if (oldValue != null) {
            // 将被移出的oldValue使用软引用缓存起来
            SoftReference<File> softReference = new SoftReference<>(oldValue);
            cacheMap.put(key, softReference);
        }
    }
}
