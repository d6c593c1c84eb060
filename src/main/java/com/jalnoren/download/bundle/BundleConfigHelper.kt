/*
 * Loads a bundle configuration map once from an asset JSON file and answers lookups against it.
 * checkConfigInit must finish before the getters return data, and until then they see empty maps.
 * It parses the asset into bundleKey to BundleConfigDataBean entries, caches them, and builds a
 * themeId to bundleKey index. Lookups by themeId go through that index and then the cache.
 * validConfigSupport uses this path to compare a download's file MD5 with the configured one.
 */
package com.jalnoren.download.bundle

import androidx.annotation.WorkerThread
import com.jalnoren.download.bundle.bean.BundleConfigDataBean
import com.jalnoren.download.theme.IThemeDownLog
import com.jalnoren.download.theme.PackageDownloadParam
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.kt.safeGetAssetString
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.base.BBModuleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @des bundle 下载配置
 */
object BundleConfigHelper : IThemeDownLog {

    /**
     * 是否已经初始化
     */
    private val hasInit = AtomicBoolean(false)

    /**
     * 路径
     */
    private const val THEME_MD5_PATH = "bundle/theme.json"

    /**
     * 配置存放缓存
     */
    private val bundleThemeCacheMap = ConcurrentHashMap<String, BundleConfigDataBean>()

    /**
     * themeId 到 bundleKey 的索引
     */
    private val themeIdBundleKeyMap = ConcurrentHashMap<String, String>()

    override fun subTag(): String = "Bundle"

    /**
     * 检测 是否 初始化
     */
    @WorkerThread
    suspend fun checkConfigInit() {
        withContext(Dispatchers.IO) {
            // Once hasInit is set, later calls return at once without reading the asset.
            if (hasInit.get()) return@withContext
            val libCore = BBModuleManager.getContext()
            val jsonString = libCore.safeGetAssetString(THEME_MD5_PATH)
            // A missing or empty asset string yields a null config, which leaves both maps empty.
            val config =
                if (jsonString.isNullOrEmpty()) null else KidsGsonUtil.fromJson<HashMap<String, BundleConfigDataBean>>(
                    jsonString,
                    object : TypeToken<HashMap<String, BundleConfigDataBean>>() {}.type
                )
            log("初始化 配置 = %s", config)
            // hasInit is set even when the config is null or empty, so an empty read is not
            // retried.
            if (config != null && config.isNotEmpty()) {
                bundleThemeCacheMap.putAll(config)
                //构建特定索引
                config.forEach { (key, value) ->
                    val themeId: String? = value.themeId
                    // Only entries with a non-empty themeId are indexed. If keys a and b share
                    // themeId t, t maps to whichever key the HashMap visits last.
                    if (!themeId.isNullOrEmpty()) {
                        themeIdBundleKeyMap[themeId] = key
                    }
                }
            }
            hasInit.set(true)
        }
    }

    /**
     * 获取 所有配置
     */
    val allBundleConfig: Map<String, BundleConfigDataBean>
        get() = bundleThemeCacheMap

    /**
     * 根据 themeId 获取配置
     */
    fun getBundleConfigByThemeId(themeId: String): BundleConfigDataBean? {
        // Returns null both when the themeId has no index entry and when the key has no cached
        // bean.
        val bundleKey = getBundleKey(themeId) ?: return null
        return getBundleConfigDataBean(bundleKey)
    }

    fun getBundleConfigDataBean(bundleKey: String): BundleConfigDataBean? {
        return bundleThemeCacheMap[bundleKey]
    }

    fun getBundleKey(themeId: String): String? {
        return themeIdBundleKeyMap[themeId]
    }

    /**
     * 获取 快速跟随的配置
     */
    val fastFollowConfig: List<BundleConfigDataBean>
        get() {
            // filter builds a new list on every read.
            return bundleThemeCacheMap.values.filter {
                it.isFastFollow()
            }
        }

    /**
     * 快速跟进
     */
    fun isFastFollow(bundleKey: String): Boolean {
        // An unknown bundleKey counts as not fast follow.
        return getBundleConfigDataBean(bundleKey)?.isFastFollow() ?: false
    }

    /**
     * 是否支持 离线转在线包
     */
    fun validConfigSupport(param: PackageDownloadParam): Boolean {
        // No configuration for the themeId means the package is unsupported.
        val config = getBundleConfigByThemeId(param.themeId) ?: return false
        //md5一致 认为是支持的
        val fileMd5Equal = param.fileMd5 == config.fileMd5
        log("fileMd5Equal = %s", fileMd5Equal)
        // Both MD5 values are logged only in test mode.
        if (KidsAppUtil.isAppTestMode()) {
            li(
                "param.fileMd5 = %s config.fileMd5 = %s",
                param.fileMd5,
                config.fileMd5,
            )
        }
        return fileMd5Equal
    }
}
