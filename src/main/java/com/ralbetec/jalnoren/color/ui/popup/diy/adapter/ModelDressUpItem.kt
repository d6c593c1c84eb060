/*
 * Pairs a dress-up preview record with an optional canvas preview and works out which image and
 * frame paths to show.
 */
package com.ralbetec.jalnoren.color.ui.popup.diy.adapter

import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelDressUpPreviewRecord

data class ModelDressUpItem(
    val dressUpPreview: ModelDressUpPreviewRecord,
    val paintPreview: CanvasPreviewRecordBean?
) {

    /**
     * 需要展示的预览图片路径
     */
    fun getPreviewPath(): String {
        // With no canvas preview, the dress-up image is used.
        if (paintPreview == null) {
            return dressUpPreview.dressUpImagePath
        }
        // The sticker preview wins unless it is null or blank; for example, "  " falls back to
        // previewPath.
        return if (paintPreview.stickerPreviewPath.isNullOrBlank()) {
            paintPreview.previewPath
        } else {
            paintPreview.stickerPreviewPath
        }
    }

    /**
     * 相框路径
     */
    fun getPhotoFramePath(): String? {
        return paintPreview?.photoFramePath
    }
}
