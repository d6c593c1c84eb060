/*
 * Returns the paint stack's snapshot image, first waiting if this drawing still has a snapshot
 * save in progress.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import com.ralbetec.jalnoren.color.util.helper.PaintHelper
import kotlinx.coroutines.delay

class SnapshotLoader(private val render: ModelPaintGLRender) {
    suspend fun loadSnapshot(): Bitmap? {
        with(PaintHelper) {
            // Give a pending snapshot save time to finish, at most 3 seconds
            if (isInSavingSnapshot(render.openParam.drawId)) {
                // The wait is capped, so with a 5000 ms estimate it lasts 3000 ms, and the save
                // may still be running.
                delay(minOf(3000, getSavingSnapshotDelayTime(render.openParam.drawId)))
            }
        }
        return render.paintStack.getSnapshotImage()
    }
}
