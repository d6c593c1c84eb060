/*
 * Puts the given bitmap into the popup's background image view; invoke switches no dispatcher, so
 * it runs on the caller's.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.graphics.Bitmap

/**
 * 背景位图同步用例
 *
 * 将 Bitmap 设置到弹窗背景 ImageView。
 */
internal class BackgroundBitmapUpdate(
    private val popup: DrawCompletePopup,
    private val bitmap: Bitmap
) {
    suspend operator fun invoke() {
        popup.binding.ivBg.setImageBitmap(bitmap)
    }
}
