/*
 * Decodes the bitmap at stickerOpenParam.paintImagePath on the IO dispatcher, returning null when
 * BitmapFactory cannot decode the file.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从路径加载绘制图片Bitmap
 */
private suspend fun ColorStickerEditActivity.LoadStickerBitmap(): Bitmap? {
    return withContext(Dispatchers.IO) {
        BitmapFactory.decodeFile(stickerOpenParam.paintImagePath)
    }
}
