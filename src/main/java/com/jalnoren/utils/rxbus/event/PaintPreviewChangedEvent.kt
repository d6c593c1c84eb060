/*
 * Reports a new preview path for a paint id; type defaults to Paint when omitted.
 */
package com.jalnoren.utils.rxbus.event

data class PaintPreviewChangedEvent(
    val paintId: String,
    val previewPath: String,
    val type: Type = Type.Paint,
) {
    enum class Type {
        /** 画作*/
        Paint,
        /** 模型*/
        Model,
        /** 贴纸*/
        Sticker
    }
}
