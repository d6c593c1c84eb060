/*
 * Holds a drawing's saved preview record and picks which image path to show. The sticker preview
 * takes priority over the plain preview, and the file-checking variants fall back to the plain
 * preview or return null when the files are missing.
 */
package com.ralbetec.jalnoren.color.core.bean

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.jalnoren.utils.FileUtils

@Keep
data class CanvasPreviewRecordBean @JvmOverloads constructor(
    val drawId: String = "",
    val previewPath: String = "", //未贴贴纸时的预览图
    val lastUpdateTime: Long = 0L,
    val stickerPreviewPath: String? = null, //贴贴纸后的预览图
    val photoFramePath: String? = null, //相框图path
    val progress: Float = 0f, //绘制进度
    val paintCreationPath: String? = null,
    val creationPath: String? = null,
    val extra: Map<String, String?>? = null
) {

    /**
     * 可用的预览图路径
     */
    @JvmOverloads
    fun getAvailablePreviewPath(ignoreFileValidate: Boolean = false): String? {
        // The choice is made on nullness only, so an empty stickerPreviewPath still wins over
        // previewPath.
        return stickerPreviewPath ?: previewPath
    }

    /**
     * 可用的预览图路径, 检查文件是否存在
     */
    @WorkerThread
    fun getAvailablePreviewPathWithFile(): String? {
        return when {
            // The sticker preview is checked first, so it is returned whenever both files exist.
            FileUtils.isFileExists(stickerPreviewPath) -> stickerPreviewPath
            FileUtils.isFileExists(previewPath) -> previewPath
            else -> null
        }
    }

    fun getModelId(): String? {
        // Returns null when extra is null or has no "modelId" key.
        return extra?.get("modelId")
    }

    /**
     * 获取相框图文件路径, 文件不存在时返回 null
     */
    fun getPhotoFramePathWithFile(): String? {
        return if (FileUtils.isFileExists(photoFramePath)) photoFramePath else null
    }

}
