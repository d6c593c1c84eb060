/*
 * Frees both bitmaps, mask first; neither may be drawn or read after invoke.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

/**
 * 任务：释放遮罩与线条两张 Bitmap。
 */
internal class RecycleBitmaps(
    private val maskBitmap: Bitmap,
    private val lineBitmap: Bitmap
) {
    operator fun invoke() {
        maskBitmap.recycle()
        lineBitmap.recycle()
    }
}
