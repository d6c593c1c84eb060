/*
 * Holds one snapshot bitmap so it can be recycled later on demand.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

class RecycleBitmap(private val snapshotBitmap: Bitmap) {
    fun recycle() {
        snapshotBitmap.recycle()
    }
}
