/*
 * Keeps one database row per component download, keyed by download URL, and starts the download
 * through PackageDownloadManager. downloadClassify checks the existing row first and returns early
 * only when it is marked successful and its stored md5 matches the requested one. Otherwise it
 * inserts a new entity and turns the callback events into DAO state writes. Progress and finish
 * writes go through one serial queue, while pause and failure writes are launched on their own.
 * collectDownProgress watches the same table for a model and turns its rows into byte-based and
 * count-based completion ratios.
 */
package com.ralbetec.jalnoren.color.core.dress.download

import com.jalnoren.download.PackageDownloadCallback
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.download.PackageDownloadManager
import com.ralbetec.jalnoren.color.core.dress.bean.CompClassifyBean
import com.ralbetec.jalnoren.color.core.dress.download.bean.ModelClassifyDownEntity
import com.ralbetec.jalnoren.color.core.dress.download.bean.ModelClassifyDownParam
import com.ralbetec.jalnoren.color.core.dress.download.dao.ModelClassifyDownDao
import com.ralbetec.jalnoren.color.dao.ColorDatabase
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.util.IColorLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.io.File

object DressUpDownManager : IColorLog {

    /**
     * Shared Default-dispatcher scope that hosts both the queue consumer and the separately
     * launched pause and failure writes.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * With unlimited capacity and a channel that is never closed, trySend from a callback is not
     * rejected for being full. The single consumer runs each queued write to completion before
     * starting the next, so a late progress write cannot land after the finish write.
     */
    private val dbWrites = Channel<suspend () -> Unit>(Channel.UNLIMITED).also { channel ->
        coroutineScope.launch { for (write in channel) write() }
    }

    /**
     * Fetched from ColorDatabase.get() on every access instead of being held in a field.
     */
    private val downloadDao: ModelClassifyDownDao
        get() {
            return ColorDatabase.get().modelClassifyDownDao()
        }

    /**
     * 检查下载是否有更新
     */
    suspend fun checkUpdate(modelId: String, components: List<CompClassifyBean>): Boolean {
        components.forEach { component ->
            val urlWithParams = component.url ?: return@forEach
            val params = urlWithParams.split("?")

            val url = params[0]

            // A URL without "?" yields an empty query instead of an index exception.
            val query = params.getOrElse(1) { "" }

        }
        return false
    }

    /**
     * 收集下载进度
     */
    suspend fun collectDownProgress(modelId: String): Flow<Pair<Float, Float>> {
        // Each emitted row list becomes (bytes done / total bytes, successful rows / all rows).
        // For example, rows at 50/100 bytes and 100/100 bytes where only the second is successful
        // give 150/200 = 0.75 and 1/2 = 0.5. An empty list, or a zero total size, gives 0f through
        // the guards.
        return downloadDao.flowByModelId(modelId).map { list ->
            val size = list.size
            var totalSize = 0L
            var totalProgress = 0L
            var successCount = 0
            list.forEach { item ->
                totalProgress += item.downProgress
                totalSize += item.fileSize
                if (item.isSuccess()) successCount++
            }
            // 下载进度
            val downProgress = if (totalSize > 0) (totalProgress * 1.0 / totalSize).toFloat() else 0f
            // 下载完成进度
            val finishedProgress = if (size > 0) successCount * 1f / size else 0f
            downProgress to finishedProgress
        }.flowOn(Dispatchers.Default)
    }

    /**
     * 使用协程下载
     */
    suspend fun downloadClassify(param: ModelClassifyDownParam) {
        // The download URL is the key that every later callback update uses to find this row.
        val originEntity = downloadDao.queryByUrl(param.downUrl)
        if (originEntity != null) {
            // A non-success row, or a changed md5, falls through and is inserted again, so the
            // download restarts.
            if (originEntity.isSuccess() && originEntity.fileMd5 == param.fileMd5) {
                // 已经下载完成，这里判断了md5，所以如果md5变更了就重新下载
                log("已经下载完成，无需下载: name = %s, url = %s", originEntity.name, originEntity.downUrl)
                return
            } else {
                log("存在记录，继续下载: name = %s, url = %s, state = %s", originEntity.name, originEntity.downUrl, originEntity.downState)
            }
        }
        // The !! below throws before any row is inserted or any download starts if this path is
        // null.
        val targetPath = ThemePathHelper.getClassifyCompDownPath(param.classifyId)
        // 组件的下载实体
        val compDownEntity = ModelClassifyDownEntity(
            param.classifyId,
            param.name,
            param.modelId,
            param.downUrl,
            1, 0, targetPath!!, 0, 0, param.fileMd5
        )
        // 下载的对象
        val downloadInfo = PackageDownloadInfo(param.downUrl).also {
            it.title = param.name
            it.destFileMd5 = param.fileMd5
            it.targetUrl = targetPath
            it.downloadState = -1
            it.progress = 0
        }
        // 添加下载记录
        downloadDao.insert(compDownEntity)
        // 开始下载
        val downloadCallback = object : PackageDownloadCallback() {
            // The callback is not a suspend function, so each DAO write runs in a coroutine;
            // progress and finish writes are queued in callback order, other launches are unordered.
            override fun onProgress(currentBytes: Long, totalBytes: Long) {
                // The result of trySend is ignored, and the DAO write runs later on the consumer
                // coroutine.
                dbWrites.trySend {
                    // 下载进度更新
                    downloadDao.updateDownProgress(param.downUrl, currentBytes, totalBytes, 2)
                }
            }

            override fun onPause(downloadInfo: PackageDownloadInfo?) {
                coroutineScope.launch {
                    log("使用Package下载#onPause name = %s url = %s", param.name, param.downUrl)
                    // 下载暂停
                    downloadDao.updateDownState(param.downUrl, 3)
                }
            }

            override fun onCancel(downloadInfo: PackageDownloadInfo?) {
                // Do nothing
            }

            override fun onFinish(downloadInfo: PackageDownloadInfo?, finalFile: File?) {
                dbWrites.trySend {
                    log("使用Package下载#onFinish name = %s url = %s", param.name, param.downUrl)
                    // 下载完成
                    downloadDao.updateDownState(param.downUrl, 4)
                }
            }

            override fun onFailure(error: String?, errorCode: Int) {
                // The error is logged at once on the callback's thread, and only the state write
                // is deferred to a coroutine.
                le("使用Package下载#onFailure errorCode = %s, errorMsg = %s name = %s url = %s", errorCode, error, param.name, param.downUrl)
                coroutineScope.launch {
                    // 失败了
                    downloadDao.updateDownState(param.downUrl, 5)
                }
            }
        }
        // The download is handed off and the function returns without waiting for it to finish.
        PackageDownloadManager.getInstance().download(downloadInfo, downloadCallback)
    }

    override fun subTag(): String = "换装组件下载"
}
