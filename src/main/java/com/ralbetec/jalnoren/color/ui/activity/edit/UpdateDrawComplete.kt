/*
 * Stores BitmapUtil's white-pixel percentage result for the given bitmap in the activity's
 * isDrawComplete.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.graphics.Bitmap

import com.ralbetec.jalnoren.color.util.BitmapUtil

/**
 * 更新绘画是否完成的状态
 */
internal suspend fun ColorStickerEditActivity.updateDrawComplete(bitmap: Bitmap) {
    isDrawComplete = BitmapUtil.calculateWhitePixelPercentage(bitmap)
}
