/*
 * Keeps the sticker canvas record alongside the inherited paint stack. init seeds the record,
 * records, colours and face colours. recordBean returns a copy of the record carrying the live
 * stack. getSnapshotImage decodes the record's saved image on the IO dispatcher.
 */
package com.ralbetec.jalnoren.color.core.sticker

import android.graphics.Bitmap
import com.ralbetec.jalnoren.color.core.base.BasePaintStack
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StickerPaintStack() : BasePaintStack<BasePaintRecord>() {

    private var canvasDrawRecordBean = CanvasRecordBean("")

    val recordBean: CanvasRecordBean
        get() = canvasDrawRecordBean.copy(paintRecordList = paintStack)

    override suspend fun getSnapshotImage(): Bitmap? {
        val snapshotImage = canvasDrawRecordBean.paintImage
        var snapshotBitmap: Bitmap? = null
        // A null or empty image path skips decoding, so the method returns null.
        if (!snapshotImage.isNullOrEmpty()) {
            withContext(Dispatchers.IO) {
                snapshotBitmap = BitmapUtil.decodeBitmapFromFile(snapshotImage)
            }
        }
        return snapshotBitmap
    }

    /**
     * Appends to the inherited collections without clearing them first, and calls
     * notifyStackChanged last so that the change is reported only after the stack is filled.
     */
    fun init(drawBean: CanvasRecordBean, colors: List<Int>, faceColors: Set<Int>) {
        canvasDrawRecordBean = drawBean
        paintStack.addAll(drawBean.paintRecordList)
        this.colors.addAll(colors)
        this.faceColors.addAll(faceColors)
        notifyStackChanged()
    }
}
