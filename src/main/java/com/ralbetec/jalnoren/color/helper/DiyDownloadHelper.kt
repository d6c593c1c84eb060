/*
 * Downloads a model dress-up component zip, unpacks it, and reports each stage on the rx bus.
 * downloadModelDressUp records click analytics and builds a PackageDownloadInfo whose target path
 * comes from the classify folders and the URL's MD5. It then hands the info to
 * PackageDownloadManager. The callback posts DOWNLOAD_PROGRESS with the info on progress, on
 * failure and after unzipping. The auto-apply flag is stored as ext info on the info object and
 * read back by isAutoApply.
 */
package com.ralbetec.jalnoren.color.helper

import com.jalnoren.analytics.point.color.AioDiyPoint
import com.jalnoren.analytics.sharjah.point.DiySharjahPoint
import com.jalnoren.download.ColorModelConfigHelper
import com.jalnoren.download.FileUrlMd5ValueHelper
import com.jalnoren.download.PackageDownloadCallback
import com.jalnoren.download.PackageDownloadInfo
import com.jalnoren.download.PackageDownloadManager
import com.jalnoren.utils.ZipUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.thread.KidsThreadUtil
import com.ralbetec.jalnoren.color.ui.view.dress.DressUpCompItem
import java.io.File

/**
 * 下载帮助类
 */
object DiyDownloadHelper {
    /**
     * 扩展标签-下载完成是否直接应用该组件
     */
    const val DOWNLOAD_EXT_AUTO_APPLY = "DOWNLOAD_SUCCESS_AUTO_APPLY"

    /**
     * 解压文件
     *
     * @param zipFile 文件
     */
    private fun unZipResource(zipFile: File?, unzipDir: String): Boolean {
        // A null or missing file returns false without extracting, and any exception from ZipUtil
        // also becomes false, so callers see only success or failure.
        if (zipFile != null && zipFile.exists()) {
            try {
                ZipUtil.unZipFolder(zipFile.absolutePath, unzipDir)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 下载模型装扮组件资源
     * @param item [DressUpCompItem]
     */
    fun downloadModelDressUp(item: DressUpCompItem, autoApply: Boolean = true) {
        val classify = item.item.classify
        AioDiyPoint.compDownClick(classify)
        DiySharjahPoint.compDownClick(classify)
        val info = PackageDownloadInfo(item.item.fileUrl)
        // The zip is saved under the download path as inClassify/classify/url-md5.zip, and
        // onFinish unzips into the same three segments under the resource path, so both locations
        // are keyed by the URL.
        info.targetUrl = String.format(
            "%s/%s/%s/%s.zip",
            ColorModelConfigHelper.getClassifyCompResDownPath("model001"),
            item.inClassify,
            item.item.classify,
            FileUrlMd5ValueHelper.getUrlMd5Value(item.item.fileUrl)
        )

        PackageDownloadManager.getInstance().download(info, object : PackageDownloadCallback() {
            override fun onFailure(errorMsg: String?, errorCode: Int) {
                // State 5 is set here and again when unzipping fails, while state 4 is set only
                // after a successful unzip.
                info.downloadState = 5
                info.errorMsg = "$errorCode-$errorMsg"
                KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, info)
                AioDiyPoint.compDownResult(classify,"失败")
            }

            override fun onFinish(_info: PackageDownloadInfo?, file: File?) {
                val unzipDir = String.format(
                    "%s/%s/%s/%s",
                    ColorModelConfigHelper.getClassifyCompResPath("model001"),
                    item.inClassify,
                    item.item.classify,
                    FileUrlMd5ValueHelper.getUrlMd5Value(item.item.fileUrl)
                )
                // Extraction is handed to KidsThreadUtil under the GAME_UNZIP tag, and the state
                // change and events below are posted only after unzipping ends.
                KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.GAME_UNZIP) {
                    if (unZipResource(file, unzipDir)) {
                        _info?.downloadState = 4
                        // The flag is stored as the text "true" or "false" and is read back by
                        // isAutoApply when the event is handled.
                        _info?.setExtInfo(DOWNLOAD_EXT_AUTO_APPLY, autoApply.toString())
                        KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, _info)
                        KidsLogUtil.d(
                            KidsLogTag.PACKAGE_DOWN,
                            "【下载进度】解压成功 inClassify=%s",
                            item.inClassify
                        )
                        AioDiyPoint.compDownResult(classify,"成功")
                        DiySharjahPoint.compDownResult(classify,"完成")
                    } else {
                        _info?.downloadState = 5
                        _info?.errorMsg = "解压失败"
                        KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, _info)
                        AioDiyPoint.compDownResult(classify,"解压失败")
                        DiySharjahPoint.compDownResult(classify,"其他")
                    }
                }
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
                // The percent is computed in integer arithmetic, so 5 of 1000 bytes gives 0 and
                // posts nothing, while 10 of 1000 gives 1 and posts; the posted payload is the
                // info object, not this percent.
                val progress = currentSize * 100 / totalSize
                if (progress > 0) {
                    KidsRxBus.post(KidsEvent.DOWNLOAD_PROGRESS, info)
                }
            }

            override fun onCancel(_info: PackageDownloadInfo?) {
            }

            override fun onPause(_info: PackageDownloadInfo?) {
            }
        })
    }

    fun PackageDownloadInfo.isAutoApply(): Boolean {
        // A missing key yields false; otherwise String.toBoolean returns true only for "true",
        // ignoring case.
        getExtInfo(DOWNLOAD_EXT_AUTO_APPLY)?.let {
            return it.toBoolean()
        }
        return false
    }
}
