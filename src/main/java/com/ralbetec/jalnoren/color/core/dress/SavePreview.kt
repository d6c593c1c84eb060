/*
 * Writes a half-size preview of the GL output plus line art and announces it on the event bus; on
 * any Exception it deletes the file and posts no event.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

import com.jalnoren.utils.FileUtils
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.PaintPreviewChangedEvent
import com.ralbetec.jalnoren.color.util.BitmapUtil

/**
 * 把 glBitmap + 线稿按一半尺寸绘制后保存到 previewPath。
 * 成功后通过 KidsRxBus 发出 PaintPreviewChangedEvent.Type.Model。
 * 失败时删除半成品文件。
 */
internal class SavePreview(
    private val glBitmap: Bitmap,
    private val render: ModelPaintGLRender,
    private val width: Int,
    private val height: Int,
    private val previewPath: String
) {
    operator fun invoke() {
        try {
            // Integer division halves each side, so 1001×800 becomes 500×400.
            val b = BitmapUtil.drawBitmapWithLine(glBitmap, render.lineBitmap, width / 2, height / 2)
            BitmapUtil.saveToFile(b, previewPath)
            b.recycle()
            // The event is posted only after the file is written, so listeners can read
            // previewPath.
            KidsRxBus.post(
                PaintPreviewChangedEvent(render.openParam.paintId, previewPath, PaintPreviewChangedEvent.Type.Model)
            )
        } catch (e: Exception) {
            FileUtils.delete(previewPath)
        }
    }
}
