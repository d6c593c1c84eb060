/*
 * Runs the shared cache utility's read, write and delete calls as suspend functions on the IO
 * dispatcher. Every exception is logged and swallowed rather than rethrown. A load returns a
 * Result, while save and clear return false on every path.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.net.cache.KidsNetCacheUtil
import com.jalnoren.utils.log.KidsLogUtil
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 网络缓存数据源
 * 封装缓存操作，数据层操作集中管理
 */
class NetCacheSource {
    
    /**
     * 加载缓存数据
     * @param cacheKey 缓存键
     * @param type 数据类型
     * @return 缓存的数据，如果不存在或读取出错返回失败结果
     */
    suspend fun <T : Any> loadCache(cacheKey: String, type: Type): Result<T> {
        return withContext(Dispatchers.IO) {
            try {
                val cache = KidsNetCacheUtil.getInstance().getCache<T>(cacheKey, type)
                // A null from getCache and a thrown exception both fall through to the same
                // failure below, so callers cannot tell a cache miss from a read error.
                if (cache != null) {
                    // The labelled return leaves only the withContext block, making the success
                    // Result its value.
                    return@withContext Result.success(cache)
                }
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            }
            Result.failure(RuntimeException("getCacheSource error"))
        }
    }
    
    /**
     * 保存缓存数据
     * @param cacheKey 缓存键
     * @param data 要缓存的数据
     * @return 始终返回 false
     */
    suspend fun <T> saveCache(cacheKey: String, data: T): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                KidsNetCacheUtil.getInstance().saveCache(cacheKey, data)
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            }
            // False is returned whether the save succeeded or threw.
            false
        }
    }
    
    /**
     * 清除指定缓存
     * @param cacheKey 缓存键
     * @return 始终返回 false
     */
    suspend fun clearCache(cacheKey: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                KidsNetCacheUtil.getInstance().deleteCache(cacheKey)
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
            }
            // As with saveCache, false comes back after both a completed and a failed delete.
            false
        }
    }
}
