/*
 * Draws the popup's theme layout off-screen into a new RGB_565 bitmap of the given size and stores
 * it in bitmapRef for the caller. Setup runs on the caller's dispatcher; only the view draw is
 * moved to Main.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter

import androidx.core.graphics.createBitmap

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 生成作品截图用例
 *
 * 负责在内存中按比例离屏绘制 [DrawCompletePopup.diyThemeLayout]，
 * 得到一张 Bitmap 并写入 [bitmapRef]。
 */
internal class GenerateBitmapAction(
    private val bitmapRef: Ref.ObjectRef<Bitmap>,
    private val compatWidth: Int,
    private val compatHeight: Int,
    private val ratio: Float,
    private val popup: DrawCompletePopup
) {
    /**
     * 创建位图，并在主线程将布局绘制到其画布上。
     */
    suspend operator fun invoke() {
        val bitmap = createBitmap(compatWidth, compatHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        // Scale applies to all later drawing, e.g. ratio 0.5 puts a 1000-pixel-wide layout into
        // 500 pixels.
        canvas.scale(ratio, ratio)

        withContext(Dispatchers.Main) {
            popup.diyThemeLayout.draw(canvas)
        }
        bitmapRef.element = bitmap
    }
}
