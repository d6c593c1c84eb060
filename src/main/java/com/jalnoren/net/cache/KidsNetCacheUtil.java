/*
 * Controls per-key network caching with an enable flag kept in shared preferences, and pairs each
 * cache key with a sign string kept there too. When a key is disabled, saveSign does nothing and
 * getSign returns an empty string. The cached data itself always goes through
 * KidsNetCacheManager's byte-based string-key methods, whatever the flag says.
 */
package com.jalnoren.net.cache;

import androidx.annotation.Nullable;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;

import java.lang.reflect.Type;

/**
 * @Desc 网络缓存工具类
 */
public class KidsNetCacheUtil {

    private static KidsNetCacheUtil INSTANCE;

    private KidsNetCacheUtil() {
    }

    public static KidsNetCacheUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (KidsNetCacheUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new KidsNetCacheUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置网络请求是否需要缓存功能
     */
    public void setEnable(String cacheKey, boolean flag) {
        // The flag is stored per cacheKey under the NetworkCacheEnable preference key.
        KidsSpUtil.set(SpKey.NetworkCacheEnable, cacheKey, flag);
    }

    public boolean isEnable(String cacheKey) {
        return (boolean) KidsSpUtil.get(SpKey.NetworkCacheEnable, cacheKey);
    }


    /**
     * 保存Sign标志
     */
    public void saveSign(String cacheKey, String sign) {
        // Disabled keys never get a sign stored, and the write for enabled keys goes through
        // setAsync.
        if (!isEnable(cacheKey)) {
            return;
        }
        KidsLogUtil.d(KidsLogTag.Network, "【保存Sign】key=%s, sign=%s", cacheKey, sign);
        KidsSpUtil.setAsync(SpKey.NetworkCacheSign, cacheKey, sign);
    }

    /**
     * 删除Sign标志
     */
    public void deleteSign(String cacheKey) {
        // Deletion ignores the enable flag, so a sign saved while enabled can still be removed
        // after disabling.
        KidsLogUtil.d(KidsLogTag.Network, "【删除Sign】key=%s", cacheKey);
        KidsSpUtil.delete(SpKey.NetworkCacheSign, cacheKey);
    }


    /**
     * 获取Sign标志
     */
    public String getSign(String cacheKey) {
        // A disabled key returns an empty string without reading preferences.
        if (!isEnable(cacheKey)) {
            return "";
        }
        return (String) KidsSpUtil.get(SpKey.NetworkCacheSign, cacheKey, "", null);
    }

    /**
     * 保存缓存数据
     *
     * @param cacheKey 缓存名称
     * @param dataObj  数据
     */
    public void saveCache(String cacheKey, Object dataObj) {
        KidsLogUtil.d(KidsLogTag.Network, "【保存缓存】key=%s", cacheKey);
        // Writes through the string-key overload, so getCache and hasCache read the same byte
        // form.
        KidsNetCacheManager.getInstance().saveData(cacheKey, dataObj);
    }

    /**
     * 获取缓存数据
     *
     * @param cacheKey 缓存名称
     * @param type     数据类型
     */
    @Nullable
    public <T> T getCache(String cacheKey, Type type) {
        return KidsNetCacheManager.getInstance().getData(cacheKey, type);
    }

    /**
     * 判断是否有缓存数据
     */
    public boolean hasCache(String cacheKey) {
        return KidsNetCacheManager.getInstance().hasData(cacheKey);
    }

    /**
     * 删除缓存
     */
    public void deleteCache(String cacheKey) {
        KidsLogUtil.d(KidsLogTag.Network, "【删除缓存】key=%s", cacheKey);
        KidsNetCacheManager.getInstance().delete(cacheKey);
    }

    /*删除缓存以及Sign标志*/
    public void deleteCacheAndSign(String cacheKey) {
        KidsLogUtil.d(KidsLogTag.Network, "【删除Sign和缓存】key=%s", cacheKey);
        // The sign is removed before the cached data.
        deleteSign(cacheKey);
        KidsNetCacheManager.getInstance().delete(cacheKey);
    }

}
