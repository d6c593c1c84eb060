/*
 * Composites the GL output with the render's line bitmap at full width and height, writes it to a
 * preview path keyed by the paint id, and returns the path and the bitmap.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

import com.ralbetec.jalnoren.color.util.BitmapUtil

/**
 * 把 glBitmap 与线稿绘制，然后保存为预览图。
 * 返回 (previewPath, bitmap)。
 */
internal class CreatePreview(
    private val glBitmap: Bitmap,
    private val render: ModelPaintGLRender,
    private val width: Int,
    private val height: Int
) {
    operator fun invoke(): Pair<String, Bitmap> {
        val bitmap = BitmapUtil.drawBitmapWithLine(glBitmap, render.lineBitmap, width, height)
        val fileName = BitmapUtil.getPaintImagePreviewPath(render.openParam.paintId, "paint_creation")
        BitmapUtil.saveToFile(bitmap, fileName)
        // The composited bitmap is not recycled here, so the caller owns it once this returns.
        return fileName to bitmap
    }
}
