/*
 * Draws the theme layout into a bitmap at least 900 pixels wide, saves it through the layout,
 * records the sticker when a file path is returned, then watermarks the bitmap and passes it on.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter

import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.util.BitmapUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 渲染最终结果
 */
internal suspend fun ColorStickerEditActivity.renderStickerResult(
    bitmapWidth: Int,
    onReturnResult: (suspend (Bitmap, String?) -> Unit)?
) = run {
    // Widths under 900 become 900, so 600 gives scale 1.5, while 1080 keeps scale 1.
    val w: Int = if (bitmapWidth < 900) 900 else bitmapWidth
    val h: Int = (w.toFloat() / renderRatio).toInt()
    // 缩放比
    val scale = w * 1.0f / bitmapWidth
    val b = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
    val canvas = Canvas(b)
    canvas.scale(scale, scale)
    canvas.drawFilter = PaintFlagsDrawFilter(
        0,
        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )
    // The view is drawn on the main thread, as Android views require.
    withContext(Dispatchers.Main) {
        binding.diyThemeLayout.draw(canvas)
    }
    val config = binding.diyThemeLayout.saveThemeConfig(b, binding.photoFrameLayout)
    val filePath: String? = config.first
    val thumbnailPath: String? = config.second
    if (!filePath.isNullOrBlank()) {
        DrawRecordManager.instance.handleSaveSticker(
            themeId,
            drawId,
            filePath,
            thumbnailPath,
            isModelPaint
        )
    }
    // 绘制水印并显示结果
    canvas.scale(1f / scale, 1f / scale)
    // The scale was undone just above, so the watermark is laid out at the bitmap's real pixel
    // size.
    BitmapUtil.drawWatermark(canvas, b.width, b.height)
    onReturnResult?.invoke(b, thumbnailPath)
}
