/*
 * Manages DIY stickers. It downloads a sticker paint package, unzips it on a tagged single-task
 * executor and reports each state change by posting the shared PackageDownloadInfo as a KidsRxBus
 * DOWNLOAD_PROGRESS event. It also builds the sticker list from draw records, newest first, and
 * can append default templates read from assets. It also saves rendered sticker bitmaps to a
 * preview path. Templates only appear in the list after initDefaultStickerTemplate has filled
 * localStickerTemplate; a persisted flag keeps them in later lists once they have been shown.
 */
package com.ralbetec.jalnoren.color.manager

import android.graphics.Bitmap
import android.net.Uri
import androidx.annotation.WorkerThread
import com.jalnoren.download.PackageDownloadCallback
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.download.PackageDownloadManager
import com.jalnoren.utils.AssetsUtil
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.MD5
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sp.SpDelegate
import com.jalnoren.utils.thread.KidsThreadUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.data.data.DiyStickerCreationData
import com.ralbetec.jalnoren.color.data.data.IStickerPaintData
import com.ralbetec.jalnoren.color.data.data.StickerTemplateData
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.helper.ThemeDataHelper
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object StickerManager {

    /**
     * 已经显示过的默认贴纸模板（当个人DIY贴纸为空时
     */
    private var usedDefaultStickerTemplate by SpDelegate.cacheValueLazy<Boolean>(SpKeyColor.ShowedDefaultStickerTemplate)

    /**
     * 默认贴纸模板列表（未加载则没有
     */
    private var localStickerTemplate: List<StickerTemplateData> = emptyList()

    /**
     * Set only after the asset template file has been read and parsed, so later calls to
     * initDefaultStickerTemplate return at once.
     */
    private var isInit = false

    /**
     * The file name is the last path segment with the query removed: for
     * "x/y/pic.zip?Md5Value=abc", path is "x/y/pic.zip" and the file becomes pic.zip under the DIY
     * sticker download directory.
     */
    private fun downloadPaintInternal(
        url: String,
        md5Value: String?,
        onDownloadSuccess: (info: PackageDownloadInfo) -> Unit
    ) {
        // 去掉查询参数后取文件名
        val path = url.split("?")[0]
        val info = PackageDownloadInfo(url).apply {
            val paintName = path.substring(path.lastIndexOf("/") + 1)
            targetUrl = File(ThemePathHelper.getDiyStickerDownPath(), paintName).absolutePath
            destFileMd5 = md5Value
        }
        PackageDownloadManager.getInstance().download(info, object : PackageDownloadCallback() {
            override fun onFinish(info: PackageDownloadInfo?, file: File?) {
                if (info == null || file == null) return
                // Replaces the planned target with the file the manager actually produced, so the
                // success callback unzips that file.
                info.targetUrl = file.absolutePath
                onDownloadSuccess.invoke(info)
            }

            override fun onFailure(error: String?, code: Int) {
                // The error text joins code and message, for example code 404 with "Not Found"
                // gives "404-Not Found".
                info.downloadState = 5
                info.errorMsg = "$code-$error"
                KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, info)
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
                // Integer percent must reach at least 1 before posting: 5 of 1000 bytes gives 0
                // and posts nothing, while 10 of 1000 gives 1 and posts.
                if (currentSize * 100 / totalSize > 0) {
                    KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, info)
                }
            }

            override fun onPause(info: PackageDownloadInfo?) = Unit

            override fun onCancel(info: PackageDownloadInfo?) = Unit

        })
    }

    private fun parseUrlMd5Value(url: String): String {
        val parse = Uri.parse(url)
        // Uses the Md5Value query parameter when present, otherwise the MD5 of the whole URL
        // string.
        return parse.getQueryParameter("Md5Value") ?: MD5.MD5Encode(url)
    }

    private fun unzipStickerAndNotify(
        downloadFile: File,
        paintId: String,
        md5Value: String?,
        downInfo: PackageDownloadInfo
    ) {
        // The state is set before the event is posted, so listeners read the result of this unzip.
        if (ThemeDataHelper.unzipDiySticker(downloadFile, paintId, md5Value)) {
            downInfo.downloadState = 4
            KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, downInfo)
        } else {
            downInfo.downloadState = 5
            downInfo.errorMsg = "解压失败"
            KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, downInfo)
        }
    }

    fun downloadPaintInSticker(paintId: String, paintUrl: String) {
        val md5Value = parseUrlMd5Value(paintUrl)
        downloadPaintInternal(paintUrl, md5Value = md5Value) { downInfo ->
            val file = File(downInfo.targetUrl)
            // Unzipping is queued under the GAME_UNZIP tag rather than run inside the download
            // callback.
            KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.GAME_UNZIP) {
                unzipStickerAndNotify(file, paintId, md5Value, downInfo)
            }
        }
    }

    /**
     * Each canvas preview of each record becomes one entry, with the record's themId used as its
     * paintId.
     */
    suspend fun getStickerList(): List<IStickerPaintData> = withContext(Dispatchers.Default) {
        val allDrawRecords = DrawRecordManager.instance.getStickerDrawRecords()
        val stickerPaintList = mutableListOf<DiyStickerCreationData>()
        for (record in allDrawRecords) {
            val themeId = record.themId
            for (canvas in record.canvasPreviewList) {
                val stickerData = toStickerData(themeId, canvas)
                stickerPaintList.add(stickerData)
            }
        }
        if (stickerPaintList.size > 1) {
            stickerPaintList.sortByDescending { it.lastUpdateTime }
        }
        // Templates are appended after the user's stickers. Setting the flag makes every later
        // call append them, even after the user has stickers. plus returns a new list, which
        // becomes the result.
        if ((stickerPaintList.isEmpty() && localStickerTemplate.isNotEmpty()) || usedDefaultStickerTemplate) {
            usedDefaultStickerTemplate = true
            stickerPaintList.plus(localStickerTemplate.toMutableList())
        } else {
            stickerPaintList
        }
    }

    /**
     * Runs on the IO dispatcher. A missing or empty asset still leaves an empty template list and
     * marks the load done.
     */
    suspend fun initDefaultStickerTemplate() = withContext(Dispatchers.IO) {
        if (isInit) return@withContext
        val context = BBModuleManager.getContext()
        // 获取本地默认的预置数据
        val fileStream = AssetsUtil.getAssetsContent(
            context,
            "res_theme/stickers/template.json"
        )
        val stickerTemplateList: List<StickerTemplateData>? =
            if (!fileStream.isNullOrEmpty()) {
                KidsGsonUtil.fromJson(fileStream, object : TypeToken<List<StickerTemplateData>>() {}.type)
            } else null
        localStickerTemplate = stickerTemplateList ?: emptyList()
        isInit = true
    }

    /**
     * 将图片按配置存入某个本地文件，并返回保存文件的path
     */
    @WorkerThread
    fun saveStickerBitmap(paintId: String, renderBitmap: Bitmap, bitmap: Bitmap? = null): String {
        // The result is a new 1024 by 1024 ARGB_8888 bitmap, drawn from renderBitmap and the
        // optional bitmap.
        val paintBitmap =
            BitmapUtil.drawBitmapWithLine(renderBitmap, bitmap, 1024, 1024, false, Bitmap.Config.ARGB_8888)
        val savePath = BitmapUtil.getPaintImagePreviewPath(paintId)
        BitmapUtil.saveToFile(paintBitmap, savePath)
        // 回收资源
        paintBitmap.recycle()
        return savePath
    }

    fun toStickerData(paintId: String, bean: CanvasPreviewRecordBean): DiyStickerCreationData {
        return DiyStickerCreationData().apply {
            this.paintId = paintId
            this.drawId = bean.drawId
            // Prefers the creation path and falls back to the preview path when creationPath is
            // null.
            this.savePath = bean.creationPath ?: bean.previewPath
            this.lastUpdateTime = bean.lastUpdateTime
        }
    }

}
