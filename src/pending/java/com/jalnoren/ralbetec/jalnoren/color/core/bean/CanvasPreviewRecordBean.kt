/*
 * Records one canvas's preview paths and progress, and chooses a preview either by checking files
 * on disk or by a plain null fallback.
 */
package com.jalnoren.ralbetec.jalnoren.color.core.bean

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.jalnoren.utils.FileUtils

/**
 * 画布预览记录数据结构
 */
@Keep
data class CanvasPreviewRecordBean @JvmOverloads constructor(
    val drawId: String = "",
    /** 预览图路径（不含贴纸） */
    val previewPath: String = "",
    val lastUpdateTime: Long = 0,
    /** 带贴纸的预览图 */
    val stickerPreviewPath: String? = null,
    /** 带相框的预览图 */
    val photoFramePath: String? = null,
    /** 创作图的完成进度 */
    val progress: Float = 0f
) {

    /**
     * Reads the disk, so it must not run on the main thread; the sticker preview wins if its file
     * exists, then the plain preview, else null.
     */
    @WorkerThread
    fun getAvailablePreviewPathWithFile(): String? {
        return when {
            FileUtils.isFileExists(stickerPreviewPath) -> stickerPreviewPath
            FileUtils.isFileExists(previewPath) -> previewPath
            else -> null
        }
    }

    /**
     * Returns photoFramePath only if that file exists.
     */
    fun getPhotoFramePathWithFile(): String? {
        return when {
            FileUtils.isFileExists(photoFramePath) -> photoFramePath
            else -> null
        }
    }

    /**
     * 获取可用的预览图路径（stickerPreview为空时会返回previewPath）。
     */
    @JvmOverloads
    fun getAvailablePreviewPath(withSticker: Boolean = false): String? {
        // No file check here: a non-null stickerPreviewPath wins even if its file is gone.
        return stickerPreviewPath ?: previewPath
    }
}
