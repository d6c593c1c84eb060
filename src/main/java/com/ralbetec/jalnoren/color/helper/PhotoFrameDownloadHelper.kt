/*
 * Downloads the two PNG images of a photo frame, copies each finished file into a per-frame
 * resource folder, and publishes combined progress for each frame name. download starts one task
 * per image through downloadInternal, which records a per-URL entry in downloadFileMap and
 * attaches a callback. Those callbacks update the entry, add up every entry that shares the frame
 * name, and emit the result into that name's StateFlow in collectFlowMap. downStateFlow lets a
 * caller observe that StateFlow, or it reports at once when both files already exist in the
 * resource folder. Terminal results remove the name's flow, and full success also removes the
 * name's URL entries.
 */
package com.ralbetec.jalnoren.color.helper

import com.jalnoren.download.PackageDownloadCallback
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.download.PackageDownloadManager
import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsFileUtils
import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.MD5
import com.jalnoren.utils.log.ILog
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.data.bean.PhotoFrameDownInfo
import com.ralbetec.jalnoren.color.data.bean.PhotoFrameFileDownInfo
import com.ralbetec.jalnoren.color.data.item.PhotoFrameItem
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object PhotoFrameDownloadHelper : ILog {

    override fun mainTag(): KidsLogTag = KidsLogTag.Sticker

    /**
     * Runs on the Main-dispatched scope. Each image downloads into downDir under the MD5 of its
     * URL, so one URL always maps to the same temporary file. Both tasks are registered under
     * item.name, and the callbacks use that name to join their progress.
     */
    fun download(item: PhotoFrameItem) {
        scope.launch {
            val squareImgInfo = PackageDownloadInfo(item.squareImg)
            squareImgInfo.targetUrl = createDownFilePath(item.squareImg)
            val longImgInfo = PackageDownloadInfo(item.longImg)
            longImgInfo.targetUrl = createDownFilePath(item.longImg)
            downloadInternal(item.name, squareImgInfo)
            downloadInternal(item.name, longImgInfo)
        }
    }

    /**
     * 下载相框png
     *
     * @param name 相框name
     * @param downloadInfo 下载信息
     */
    private fun downloadInternal(name: String, downloadInfo: PackageDownloadInfo) {
        // The entry is keyed by URL and starts with zero sizes and a zero state, so a second call
        // for the same URL replaces the earlier entry. getOrCreateFlow runs before the download
        // starts, so the callbacks already have a flow to emit into.
        val downFileInfo = PhotoFrameFileDownInfo(name, downloadInfo.url, downloadInfo.targetUrl, 0L, 0L, 0)
        getOrCreateFlow(name)
        downloadFileMap[downloadInfo.url] = downFileInfo
        log(
            "开始下载任务 name = %s Url = %s",
            name,
            downloadInfo.url
        )
        PackageDownloadManager.getInstance()
            .download(downloadInfo, object : PackageDownloadCallback() {

                override fun onPause(info: PackageDownloadInfo?) {
                }

                override fun onFinish(info: PackageDownloadInfo?, file: File?) {
                    // Work moves off the callback thread to the Default dispatcher, and the file
                    // copy below switches to IO.
                    scope.launch(Dispatchers.Default) {
                        info ?: return@launch
                        val downFile = downloadFileMap[downFileInfo.url] ?: return@launch
                        // Setting state 4 with downSize equal to totalSize makes this file count
                        // as complete and at full size in the totals below.
                        downloadFileMap[downFile.url] =
                            downFile.copy(downState = 4, downSize = downFile.totalSize)

                        //file copy
                        withContext(Dispatchers.IO) {
                            // The copy lands at resDir/name/md5.png, which is the path that
                            // isInstall and getInstallPath check.
                            FileUtils.copy(downFile.path, createResFilePath(name, downFile.url))
                        }
                        var curDownSize = 0L
                        var totalDownSize = 0L
                        var errorCount = 0
                        var complete = 0
                        val urls = arrayListOf<String>()
                        // Takes a snapshot of the map filtered to this frame, so the totals come
                        // from a stable list while other callbacks keep writing.
                        val downList = ArrayList(downloadFileMap.values).filter { it.name == downFile.name }
                        for (value in downList) {
                            urls += value.url
                            curDownSize += value.downSize
                            totalDownSize += value.totalSize
                            when (value.downState) {
                                5 -> {
                                    errorCount++
                                }
                                4 -> {
                                    complete++
                                }
                            }
                        }
                        // One failed sibling turns the whole frame into state 3, even though this
                        // file finished.
                        if (errorCount > 0) {
                            log(
                                "下载完成，name = %s，存在其他错误，回调错误 count = %s",
                                name, errorCount
                            )
                            collectFlowMap.remove(downFile.name)?.emit(
                                PhotoFrameDownInfo(downFile.name, 3, 0)
                            )
                            return@launch
                        }
                        // Until every file of the frame is 4, state 1 is emitted with the combined
                        // percent. For example, square done at 100/100 and long at 50/300 give
                        // 150*100/400 = 37.
                        if (complete != downList.size) {
                            log(
                                "下载完成，name = %s, %s/%s err = %s, complete = %s",
                                name, curDownSize, totalDownSize, errorCount, complete
                            )
                            collectFlowMap[name]?.emit(
                                PhotoFrameDownInfo(
                                    name, 1,
                                    (if (totalDownSize == 0L) 0L else curDownSize * 100 / totalDownSize).toInt()
                                )
                            )
                            return@launch
                        }
                        log(
                            "下载完成，name = %s，全部完成, 回调完成，移除文件下载列表",
                            name
                        )
                        // Collectors that still hold the removed flow receive this value. A later
                        // downStateFlow call finds the files installed instead.
                        collectFlowMap.remove(downFile.name)?.emit(
                            PhotoFrameDownInfo(downFile.name, 2, 100)
                        )
                        // Dropping this frame's URL entries lets a repeated download start from
                        // fresh entries.
                        urls.forEach {
                            downloadFileMap.remove(it)
                        }
                    }
                }

                override fun onFailure(msg: String?, tm: Int) {
                    // The message takes the form code-message, so tm 1000 with msg "x" gives
                    // "1000-x", which the check below treats as a no-disk error.
                    downloadInfo.downloadState = 5
                    downloadInfo.errorMsg = "$tm-${msg}"
                    scope.launch(Dispatchers.Default) {
                        KidsLogUtil.releaseLogI("PhotoFrame download fail: ${downloadInfo.errorMsg}")
                        if (downloadInfo.errorMsg.contains("No space")
                            || downloadInfo.errorMsg.startsWith("1000-")
                        ) {
                            KidsToastUtil.showToastShort(com.jalnoren.plugin.color.R.string.model_download_no_disk)
                        } else {
                            KidsToastUtil.showToastShort(
                                if (KidsNetUtil.isConnect()) {
                                    com.jalnoren.plugin.color.R.string.model_download_error
                                } else {
                                    com.jalnoren.plugin.color.R.string.model_download_error_no_net
                                }
                            )
                        }
                        // Only a still-registered file is marked 5. The entry stays in
                        // downloadFileMap, so a sibling that finishes later sees errorCount > 0
                        // and also reports 3.
                        downloadFileMap[downFileInfo.url]?.let {
                            downloadFileMap[it.url] = it.copy(
                                downState = 5,
                                errorMsg = downloadInfo.errorMsg
                            )
                            le("下载错误 name = %s url = %s err = %s", name, downFileInfo.url, downloadInfo.errorMsg)
                            val downFile = it
                            // Removing the flow means the next downStateFlow or downloadInternal
                            // call for this name creates a new one.
                            collectFlowMap.remove(downFile.name)?.emit(
                                PhotoFrameDownInfo(downFile.name, 3, 0)
                            )
                        }
                    }
                }

                override fun onProgress(currentBytes: Long, totalBytes: Long) {
                    scope.launch(Dispatchers.Default) {
                        val downFile = downloadFileMap[downFileInfo.url] ?: return@launch
                        // A file already finished (4) or failed (5) keeps its state.
                        val updated = downloadFileMap.computeIfPresent(downFile.url) { _, cur ->
                            if (cur.downState == 4 || cur.downState == 5) cur
                            else cur.copy(
                                downState = 1,
                                downSize = currentBytes,
                                totalSize = totalBytes
                            )
                        } ?: return@launch
                        // Returns when the entry is already 4 or 5, so a late progress event
                        // cannot emit state 1 after a terminal result.
                        if (updated.downState != 1) return@launch
                        var curDownSize = 0L
                        var totalDownSize = 0L
                        val downList = ArrayList(downloadFileMap.values)
                        // Files that have not reported yet add 0 to both sums. For example, square
                        // at 30/100 and long at 20/300 give 50*100/400 = 12.
                        for (value in downList) {
                            if (value.name == downFile.name) {
                                curDownSize += value.downSize
                                totalDownSize += value.totalSize
                            }
                        }
                        collectFlowMap[downFile.name]?.emit(
                            PhotoFrameDownInfo(
                                downFile.name, 1,
                                if (totalDownSize == 0L) {
                                    0
                                } else {
                                    (curDownSize * 100 / totalDownSize).toInt()
                                }
                            )
                        )
                    }
                }

                override fun onCancel(info: PackageDownloadInfo?) {
                }
            })
    }

    /**
     * Returns true only when every URL's MD5-named PNG exists under resDir/photoItemName. An empty
     * list returns true.
     */
    fun isInstall(photoItemName: String, urls: List<String>): Boolean {
        val dirPath = File(resDir, photoItemName)
        return urls.all {
            val md5Name = MD5.MD5Encode(it)
            File(dirPath, "${md5Name}.png").exists()
        }
    }

    /**
     * Builds the same path that createResFilePath produces for the copied file.
     */
    fun getInstallPath(name: String, url: String): String {
        val dirPath = File(resDir, name)
        val md5Name = MD5.MD5Encode(url)
        return File(dirPath, "${md5Name}.png").absolutePath
    }

    /**
     * When both images are installed, the flow emits 5 with 100 once and completes. Otherwise it
     * may first emit 0 into the shared flow, then mirror that StateFlow. Collecting a StateFlow
     * does not complete on its own, so the collector's scope has to end it.
     */
    fun downStateFlow(item: PhotoFrameItem): Flow<PhotoFrameDownInfo> =
        flow {
            val isInstall = isInstall(item.name, listOf(item.squareImg, item.longImg))
            if (isInstall) {
                collectFlowMap.remove(item.name)
                li("状态收集 name = %s, 已完成", item.name)
                emit(PhotoFrameDownInfo(item.name, 5, 100))
                return@flow
            }

            val stateFlow = getOrCreateFlow(item.name)
            val downFileInfo1 = downloadFileMap[item.squareImg]
            val downFileInfo2 = downloadFileMap[item.longImg]
            // Writing 0 into the shared StateFlow replaces the value it held, so every collector
            // of this name sees it. This happens when either URL has no entry.
            if (downFileInfo1 == null || downFileInfo2 == null) {
                li("状态收集 name = %s, 无任务", item.name)
                stateFlow.emit(PhotoFrameDownInfo(item.name, 0, 0))
            }
            stateFlow.collect {
                li("状态收集 name = %s, state = %s", item.name, it)
                emit(it)
            }
        }.flowOn(Dispatchers.IO)

    private fun createDownFilePath(url: String) =
        "${downDir.absolutePath}${File.separator}${MD5.MD5Encode(url)}.png"

    private fun createResFilePath(name: String, url: String) =
        "${resDir.absolutePath}${File.separator}${name}${File.separator}${MD5.MD5Encode(url)}.png"

    /**
     * In test mode the files go to the external files directory; otherwise they go to the internal
     * files directory.
     */
    private fun getPath(vararg paths: String): File =
        if (KidsAppUtil.isAppTestMode()) {
            File(KidsFileUtils.getExternalFileDir(*paths))
        } else {
            File(KidsFileUtils.getFileDir(*paths))
        }

    /**
     * downDir is nested inside resDir, and each directory is created on its first use.
     */
    private val downDir by lazy {
        getPath("res", "photo_frame", "down").also {
            if (!it.exists()) it.mkdirs()
        }
    }

    private val resDir by lazy {
        getPath("res", "photo_frame").also {
            if (!it.exists()) it.mkdirs()
        }
    }

    /**
     * download launches here on Main, and the callbacks pass Dispatchers.Default explicitly.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /** 下载任务列表 */
    private val downloadFileMap = ConcurrentHashMap<String, PhotoFrameFileDownInfo>()
    /** 状态收集列表 */
    private val collectFlowMap = ConcurrentHashMap<String, MutableStateFlow<PhotoFrameDownInfo>>()

    /**
     * Returns the existing flow for the name, so downloadInternal and downStateFlow share one
     * flow. A new flow starts from PhotoFrameDownInfo(name).
     */
    private fun getOrCreateFlow(name: String) =
        collectFlowMap.getOrPut(name) {
            MutableStateFlow(PhotoFrameDownInfo(name))
        }
}
