/*
 * Wraps one theme download and passes its state on to listener callbacks. execute() runs onExecute
 * on ioCoroutineScope. The download code stores either a PackageDownloadInfo or a
 * BundleDownloadInfo in realDownloadInfo and calls notifyStateChanged, which maps that type's
 * numeric state to progress, pause, finish or failure. Progress, finish and failure listeners are
 * invoked on Dispatchers.Main. The finish and failure listeners are cleared after they are called.
 */
package com.jalnoren.download.theme

import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.download.bundle.GoogleBundleManager
import com.jalnoren.service.api.asset.bean.BundleDownloadInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("unused", "MemberVisibilityCanBePrivate")
class ThemeDownloadTask(val downloadParam: PackageDownloadParam, private val ioCoroutineScope: CoroutineScope, private val onExecute: suspend (task: ThemeDownloadTask) -> Unit) :
    IThemeDownLog {

    /**
     * 下载任务具体实现任务
     */
    var realDownloadInfo: Any? = null

    private var onFinishListener: ((task: ThemeDownloadTask, file: File) -> Unit)? = null
    private var onFailureListener: ((errCode: Int, erroMsg: String) -> Unit)? = null
    private var onPauseListener: ((task: ThemeDownloadTask) -> Unit)? = null
    private var onProgressUpdateListener: ((currentBytes: Long, totalBytes: Long) -> Unit)? = null


    /**
     * Each setter replaces any earlier listener and returns the task for chaining.
     */
    fun setOnFinishListener(listener: (task: ThemeDownloadTask, file: File) -> Unit): ThemeDownloadTask {
        this.onFinishListener = listener
        return this
    }

    fun setOnFailureListener(listener: (errCode: Int, erroMsg: String) -> Unit): ThemeDownloadTask {
        this.onFailureListener = listener
        return this
    }

    fun setOnPauseListener(listener: (task: ThemeDownloadTask) -> Unit): ThemeDownloadTask {
        this.onPauseListener = listener
        return this
    }

    fun setOnProgressUpdateListener(listener: (currentBytes: Long, totalBytes: Long) -> Unit): ThemeDownloadTask {
        this.onProgressUpdateListener = listener
        return this
    }

    fun isBundle() = realDownloadInfo is BundleDownloadInfo


    /**
     * Reads progress or downloadSize depending on the held type, and returns 0 when nothing usable
     * is stored.
     */
    private fun currentBytes(): Long {
        val downloadInfo = this.realDownloadInfo
        if (downloadInfo is PackageDownloadInfo) {
            return downloadInfo.progress
        }
        if (downloadInfo is BundleDownloadInfo) {
            return downloadInfo.downloadSize
        }
        return 0
    }

    private fun totalBytes(): Long {
        val downloadInfo = this.realDownloadInfo
        if (downloadInfo is PackageDownloadInfo) {
            return downloadInfo.total
        }
        if (downloadInfo is BundleDownloadInfo) {
            return downloadInfo.totalSize
        }
        return 0
    }


    /**
     * States -1 and 4 fail, 0 to 3 report progress, 5 finishes with the asset zip path looked up
     * by key, and 6 or 7 pause. Any other state is ignored. The pause listener runs on the calling
     * thread, not on Main.
     */
    private fun updateBundleDownloadInfo(bundleDownloadInfo: BundleDownloadInfo) {
        when (bundleDownloadInfo.state) {
            -1, 4 -> {
                notifyFailure(bundleDownloadInfo.errorCode, bundleDownloadInfo.errorMsg ?: "未知错误")
            }

            0, 1, 2, 3 -> {
                notifyProgressChange(currentBytes(), totalBytes())
            }

            5 -> {
                notifyFinish(GoogleBundleManager.get().getAssetZipPath(bundleDownloadInfo.key))
            }

            6, 7 -> {
                onPauseListener?.invoke(this)
            }
        }

    }

    /**
     * States 0 and 1 report progress, 2 pauses, 4 finishes with targetUrl, and 5 fails with the
     * caller's error code, defaulting to 0. State 3 and unlisted states do nothing.
     */
    private fun updatePackageDownloadInfo(packageDownloadInfo: PackageDownloadInfo, errorCode: Int?, errorMsg: String?) {
        when (packageDownloadInfo.downloadState) {
            0, 1 -> {
                notifyProgressChange(currentBytes(), totalBytes())
            }

            2 -> {
                onPauseListener?.invoke(this)
            }

            4 -> {
                notifyFinish(packageDownloadInfo.targetUrl)
            }

            5 -> {
                notifyFailure(errorCode ?: 0, errorMsg ?: "下载失败")
            }
        }

    }

    /**
     * The error arguments are used only on the package path; the bundle path reads its own
     * errorCode and errorMsg. With realDownloadInfo null, nothing is notified.
     */
    fun notifyStateChanged(errorCode: Int? = null, errorMsg: String? = null) {
        if (realDownloadInfo is BundleDownloadInfo) {
            updateBundleDownloadInfo(realDownloadInfo as BundleDownloadInfo)
        } else if (realDownloadInfo is PackageDownloadInfo) {
            updatePackageDownloadInfo(realDownloadInfo as PackageDownloadInfo, errorCode, errorMsg)
        }
    }


    // 真正的下载任务在子线程执行
    fun execute() {
        // Runs in the scope's own context; onExecute is a suspend function that performs the
        // actual download.
        ioCoroutineScope.launch {
            onExecute.invoke(this@ThemeDownloadTask)
        }
    }

    // 下载进程、完成、错误通知切回主线程
    fun notifyProgressChange(currentBytes: Long, totalBytes: Long) {
        ioCoroutineScope.launch(Dispatchers.Main) {
            // A total of 0 or below is sent as 1, so a listener dividing by the total never
            // divides by zero; for example, (500, 0) arrives as (500, 1).
            onProgressUpdateListener?.invoke(currentBytes, if (totalBytes <= 0) 1L else totalBytes)
        }
    }


    fun notifyFinish(existsFile: File) {
        // Logged on the caller's thread, before the switch to Main.
        log("通知下载完成 下载路径 = %s", existsFile.absolutePath)
        ioCoroutineScope.launch(Dispatchers.Main) {
            onFinishListener?.invoke(this@ThemeDownloadTask, existsFile)
            // Cleared so that later finish notifications do not reach the listener again.
            this@ThemeDownloadTask.onFinishListener = null
        }
    }

    fun notifyFinish(filePath: String?) {
        // The existence check runs in the scope's context instead of Main. If the file is missing,
        // a FILE_NOT_EXISTS failure is reported instead of a finish.
        ioCoroutineScope.launch {
            val file = File(filePath ?: "")
            if (file.exists()) {
                notifyFinish(file)
            } else {
                notifyFailure(ThemeDownloadAdaptHelper.FILE_NOT_EXISTS, "下载文件不存在")
            }
        }
    }

    fun notifyFailure(errCode: Int, errMsg: String) {
        lw("通知下载是吧 err = %s %s", errCode, errMsg)
        ioCoroutineScope.launch(Dispatchers.Main) {
            onFailureListener?.invoke(errCode, errMsg)
            // Cleared after its first call, in the same way as the finish listener.
            this@ThemeDownloadTask.onFailureListener = null
        }
    }


    //*******************************************************************************************************************************************
    override fun subTag(): String = "下载任务"

}
