package com.jalnoren.download.bundle

import com.jalnoren.download.theme.IThemeDownLog
import com.jalnoren.download.theme.ThemeDownloadTask
import com.jalnoren.service.api.asset.GameAssetsPao
import com.jalnoren.service.api.asset.IGameAssetsTask
import com.jalnoren.service.api.asset.OnCompleteListener
import com.jalnoren.service.api.asset.OnFailureListener
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Theme packages delivered as Google Play asset packs, through the GameAssets plugin
 * ("/Plugin_GameAssets/GameAssets"). Without the plugin bundles are disabled and downloads go
 * over HTTP.
 */
class GoogleBundleManager private constructor() : IThemeDownLog {

    companion object {
        private val instance by lazy { GoogleBundleManager() }

        @JvmStatic
        fun get(): GoogleBundleManager = instance
    }

    private val initMutex = Mutex()

    @Volatile
    private var hasInitBundle = false

    /**
     * Asset packs can be used on this install.
     */
    val isBundleEnable: Boolean
        get() = GameAssetsPao.get().isSupport

    /**
     * Asks the plugin once for the state of every configured pack; returns when it has answered.
     */
    suspend fun checkInitBundle() {
        if (hasInitBundle) return
        initMutex.withLock {
            if (hasInitBundle) return
            val keys = BundleConfigHelper.allBundleConfig.keys.toList()
            val checkTask = GameAssetsPao.get().checkKeyList(keys)
            if (checkTask != null) {
                suspendCancellableCoroutine<Unit> { c ->
                    checkTask.addOnCompleteListener(OnCompleteListener {
                        if (!c.isCompleted) c.resume(Unit)
                    }).addOnFailureListener(OnFailureListener { t ->
                        lw("checkInitBundle fail %s", t.message)
                        if (!c.isCompleted) c.resume(Unit)
                    }).execute()
                }
            }
            hasInitBundle = true
        }
    }

    /**
     * Starts fetching the task's theme pack; state changes reach the task through
     * notifyStateChanged. Throws when the theme has no pack or the plugin gives no task, so the
     * caller falls back to HTTP.
     */
    fun download(task: ThemeDownloadTask) {
        val themeId = task.downloadParam.themeId
        val key = BundleConfigHelper.getBundleKey(themeId)
            ?: throw IllegalStateException("no bundle for theme $themeId")
        val assets = GameAssetsPao.get()
        val assetsTask: IGameAssetsTask = assets.download(key)
            ?: throw IllegalStateException("GameAssets plugin gives no task for $key")
        task.realDownloadInfo = assets.getDownloadInfo(key)
        assetsTask.addOnStateUpdateListener { t ->
            task.realDownloadInfo = t.downloadInfo ?: assets.getDownloadInfo(key)
            task.notifyStateChanged()
        }.addOnCompleteListener(OnCompleteListener {
            task.realDownloadInfo = assets.getDownloadInfo(key)
            task.notifyStateChanged()
        }).addOnFailureListener(OnFailureListener { t ->
            task.notifyFailure(t.downloadInfo?.errorCode ?: -1, t.message ?: "bundle download failed")
        }).execute()
    }

    /**
     * The theme zip inside the installed pack, or null when the pack or its config is unknown.
     */
    fun getAssetZipPath(key: String): String? {
        val config = BundleConfigHelper.getBundleConfigDataBean(key) ?: return null
        val root = GameAssetsPao.get().getAssetPath(key) ?: return null
        return File(root, config.filename ?: return null).absolutePath
    }

    override fun subTag(): String = "GoogleBundle"
}
