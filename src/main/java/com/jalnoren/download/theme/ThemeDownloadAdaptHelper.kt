/*
 * Sends theme package downloads either through the bundle path or through a plain HTTP package
 * download, and gathers fast-follow bundle zips that are already on disk. One lazily created
 * instance owns a shared IO coroutine scope, and both entry points run their work in it. download
 * wraps the routing in a ThemeDownloadTask: it loads the bundle config, checks whether the theme
 * supports bundles, and falls back to the package download if the bundle download throws.
 * getInstalledFastFollowAsync skips low-end devices and app versions already synced, then walks
 * the fast-follow config and fetches each missing pack one at a time, suspending until that fetch
 * finishes or fails.
 */
package com.jalnoren.download.theme

import androidx.core.util.Consumer
import com.jalnoren.download.PackageDownloadCallback
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.download.PackageDownloadManager
import com.jalnoren.download.bundle.BundleConfigHelper
import com.jalnoren.download.bundle.GoogleBundleManager
import com.jalnoren.service.api.asset.GameAssetsPao
import com.jalnoren.service.api.asset.IGameAssetsTask
import com.jalnoren.service.api.asset.OnCompleteListener
import com.jalnoren.service.api.asset.OnFailureListener
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.log.ILog
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.key.SpKey
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 主题下载桥梁
 * 包含配置，Bundle，Package兼容等
 */
class ThemeDownloadAdaptHelper private constructor() : ILog {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the global handler
     * receives any uncaught exception; because of Dispatchers.IO, callbacks such as the
     * fast-follow consumer run on an IO thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + globalCoroutineExceptionHandler)

    companion object {
        const val FILE_NOT_EXISTS = 0x2000
        const val DOWNLOAD_FAILURE = 0x2001
        // The lazy delegate is synchronized by default, and the private constructor makes this the
        // only instance.
        private val instance: ThemeDownloadAdaptHelper by lazy { ThemeDownloadAdaptHelper() }

        @JvmStatic
        fun get() = instance
    }

    /**
     * When bundles are disabled this does nothing, so validConfigSupport is judged against
     * whatever config is already loaded.
     */
    private suspend fun validBundleConfigInit() {
        if (GoogleBundleManager.get().isBundleEnable) {
            BundleConfigHelper.checkConfigInit()
        }
    }

    private suspend fun validBundleInit() {
        if (GoogleBundleManager.get().isBundleEnable) {
            GoogleBundleManager.get().checkInitBundle()
        }
    }

    /**
     * 下载入口
     */
    fun download(param: PackageDownloadParam): ThemeDownloadTask = ThemeDownloadTask(param, coroutineScope) { task ->
        //是否要支持Bundle
        validBundleConfigInit()
        // Themes the config does not support go straight to the package download, and the labeled
        // return ends the task body.
        if (!BundleConfigHelper.validConfigSupport(param)) {
            handlePackageDownload(param, task)
            return@ThemeDownloadTask
        } else {
            //支持Bundle
            task.log("主题包支持bundle = %s", param.themeId)
            validBundleInit()
            // runCatching catches any throwable from the bundle download, so the same task object
            // moves on to the HTTP download.
            runCatching {
                GoogleBundleManager.get().download(task)
            }.onFailure {
                task.le("Bundle下载失败，切换http下载 %s", it)
                handlePackageDownload(param, task)
            }
        }
    }

    /**
     * The info is stored on the task as realDownloadInfo before the download starts, so every
     * callback below only needs to tell the task to refresh its state.
     */
    private fun handlePackageDownload(param: PackageDownloadParam, task: ThemeDownloadTask) {
        log("使用Package下载")
        //进行zip下载，兼容处理
        val info = PackageDownloadInfo(param.downloadUrl).apply {
            title = param.title
            destFileMd5 = param.fileMd5
            targetUrl = param.rootPath
            downloadState = 0
            progress = 0
        }
        task.realDownloadInfo = info

        PackageDownloadManager.getInstance().download(info, object : PackageDownloadCallback() {
            override fun onProgress(downloadedSize: Long, totalSize: Long) {
                task.notifyStateChanged()
            }

            override fun onFinish(downloadInfo: PackageDownloadInfo?, zipFile: File?) {
                log("使用Package下载#onFinish")
                // This writes to the info handed over by the callback, which may be null, while
                // onFailure writes to the local info.
                downloadInfo?.downloadState = 4
                task.notifyStateChanged()
            }

            override fun onFailure(fileUrl: String?, errorCode: Int) {
                log("使用Package下载#onFailure errorCode = %s, errorMsg = %s", errorCode, fileUrl)
                info.downloadState = 5
                // The error code and the failing URL are passed on to the task's listeners.
                task.notifyStateChanged(errorCode, fileUrl)
            }

            // A cancel changes no state and sends the task no notification.
            override fun onCancel(downloadInfo: PackageDownloadInfo?) {
            }

            override fun onPause(downloadInfo: PackageDownloadInfo?) {
                task.notifyStateChanged()
            }
        })
    }

    /**
     * Holds one record per fast-follow zip that was found on disk; bundleInstallZipPath is the
     * zip's absolute path inside the pack's install directory.
     */
    data class InstalledFastFollow(
        val themeId: String,//主题id
        val bundleKey: String,
        val bundleInstallZipPath: String,
        val zipFileMd5: String,
        val version: Int,
    )

    /**
     * The consumer is never called when the work is skipped because of a low-end device or a
     * version that is already synced.
     */
    fun getInstalledFastFollowAsync(consumer: Consumer<List<InstalledFastFollow>>) {
        coroutineScope.launch {
            if (UIUtil.isLowDevice()) {
                KidsLogUtil.d(KidsLogTag.Bundle, "低端机，不执行fast-follow同步")
                return@launch
            }
            val appVersionName = KidsAppUtil.getAppVersionName()
            val syncBundle = KidsSpUtil.get<String>(SpKey.SyncBundle)
            // The stored marker is the app version of the last complete sync. For example, once
            // "2.3.0" is stored, later calls under 2.3.0 return early, and an app update runs the
            // sync again.
            if (syncBundle == appVersionName) {
                KidsLogUtil.d(KidsLogTag.Bundle, "不执行fast-follow同步")
                return@launch
            }
            KidsLogUtil.d(KidsLogTag.Bundle, "执行fast-follow同步")
            val result = getInstalledUnzipFastFollow()
            val configList = BundleConfigHelper.fastFollowConfig
            // The marker is saved only when every config entry produced a zip. With 3 entries and
            // 2 zips found it is not saved, so the next call retries, but the consumer still gets
            // the 2 records.
            if (result.size == configList.size) {
                KidsSpUtil.set(SpKey.SyncBundle, appVersionName)
            }
            consumer.accept(result)
        }
    }


    /**
     * The config entries are processed in order, and each fetch suspends the loop, so packs are
     * fetched one after another rather than in parallel.
     */
    private suspend fun getInstalledUnzipFastFollow(): List<InstalledFastFollow> {
        validBundleConfigInit()
        val list = BundleConfigHelper.fastFollowConfig
        return mutableListOf<InstalledFastFollow>().apply {
            list.forEach { item ->
                val themeId = item.themeId
                // 先判断是否已经安装，已安装则不调用download逻辑，也不会重复下载
                val pkg = BundleConfigHelper.getBundleKey(themeId!!) ?: return@forEach
                val installed = GameAssetsPao.get().isInstall(pkg)
                val path = GameAssetsPao.get().getAssetPath(pkg)
                log("fast-follow#check themeId = %s, bundleKey = %s, isInstalled = %s installPath = %s", themeId, pkg, installed, path)
                if (installed) {
                    // The zip is expected at the install path joined with the config's filename,
                    // and if it is missing no record is added.
                    val file = File(path, item.filename)
                    if (file.exists()) {
                        add(InstalledFastFollow(themeId, pkg, file.absolutePath, item.fileMd5, item.version))
                    }
                } else {
                    log("fast-follow 未安装的包，执行fetch = %s", pkg)
                    suspendCancellableCoroutine<Unit> { c ->
                        // Without the GameAssets plugin there is no task: nothing is fetched.
                        val assetsTask = GameAssetsPao.get().download(pkg)
                            ?: return@suspendCancellableCoroutine c.resume(Unit)
                        assetsTask
                            .addOnCompleteListener(object : OnCompleteListener {
                                override fun onComplete(task: IGameAssetsTask?) {
                                    val isInstall = GameAssetsPao.get().isInstall(pkg)
                                    val installPath = GameAssetsPao.get().getAssetPath(pkg)
                                    log("fast-follow#fetch#Complete#themeId = %s, pack = %s, isInstall = %s, path = %s", themeId, pkg, isInstall, installPath)
                                    val zipFilePath = File(installPath, item.filename)
                                    if (zipFilePath.exists()) {
                                        // The listener adds to the list being built while the loop
                                        // is still suspended, so the list is not read before
                                        // resume.
                                        add(InstalledFastFollow(themeId, pkg, zipFilePath.absolutePath, item.fileMd5, item.version))
                                    }
                                    // The guard keeps the continuation from being resumed twice,
                                    // which would throw; the failure listener uses the same check.
                                    if (!c.isCompleted) {
                                        c.resume(Unit)
                                    }
                                }
                            }).addOnFailureListener(FastFollowFailListener(this@ThemeDownloadAdaptHelper, themeId, pkg, c))
                            .execute()
                    }
                }
            }
            // The logged size is the number of zips found, not the number of config entries.
            KidsLogUtil.releaseLogI("Bundle#getInstalledUnzipFastFollow config init $size")
        }
    }

    /**
     * On failure it resumes without adding a record, so the failed pack is simply missing from the
     * result.
     */
    private class FastFollowFailListener(private val helper: ThemeDownloadAdaptHelper,
                                         private val themeId: String,
                                         private val bundleKey: String,
                                         private val continuation: CancellableContinuation<Unit>,) : OnFailureListener {
        override fun onFailure(task: IGameAssetsTask) {
            helper.log("fast-follow#fetch#Fail#themeId = %s, bundleKey = %s, msg = %s", themeId, bundleKey, task.message)
            if (!continuation.isCompleted) {
                continuation.resume(Unit)
            }
        }
    }

    /**
     * Both tags are used by ILog's log and le calls in this class.
     */
    override fun mainTag(): KidsLogTag {
        return KidsLogTag.PACKAGE_DOWN
    }

    override fun subTag(): String {
        return "主题下载"
    }

}
