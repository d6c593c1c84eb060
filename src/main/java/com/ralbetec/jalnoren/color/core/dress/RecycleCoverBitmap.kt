/*
 * Recycles a cover bitmap as a coroutine block, after which the bitmap cannot be drawn or read.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

class RecycleCoverBitmap(private val coverBitmap: Bitmap) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p: CoroutineScope) {
        coverBitmap.recycle()
    }
}
