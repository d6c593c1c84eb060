/*
 * Recycles both share bitmaps together; after this, neither may be drawn or read again.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

class RecycleSnapshotBitmaps(
    private val shareBitmap: Bitmap,
    private val glShareBitmap: Bitmap
) {
    fun recycle() {
        shareBitmap.recycle()
        glShareBitmap.recycle()
    }
}
