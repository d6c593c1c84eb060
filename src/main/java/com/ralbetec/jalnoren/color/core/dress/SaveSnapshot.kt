/*
 * Saves a full-resolution snapshot of the GL output and marks the draw id as saving while the save
 * runs.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap

import com.jalnoren.utils.FileUtils
import com.ralbetec.jalnoren.color.core.dress.data.ModelPaintRecordData
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.helper.PaintHelper

/**
 * 把 glBitmap 绘制到 snapshotImagePath。
 * 失败时从磁盘删除半成品文件。
 * 完成或失败都要清理 PaintHelper.setSavingSnapshot 标记。
 */
internal class SaveSnapshot(
    private val drawBean: ModelPaintRecordData,
    private val glBitmap: Bitmap,
    private val render: ModelPaintGLRender,
    private val snapshotImagePath: String
) {
    operator fun invoke() {
        try {
            // The mark is set inside try, so a throw here still reaches finally.
            PaintHelper.setSavingSnapshot(drawBean.drawId)
            // The output size comes from resourceHelper's width and height, not from glBitmap's
            // own size.
            val b = BitmapUtil.drawBitmap(glBitmap, render.resourceHelper.width, render.resourceHelper.height)
            BitmapUtil.saveToFile(b, snapshotImagePath)
            b.recycle()
        } catch (e: Exception) {
            FileUtils.delete(snapshotImagePath)
        } finally {
            // This runs on success and on failure, so the saving mark for this drawId is cleared
            // when invoke ends.
            PaintHelper.clearSavingSnapshot(drawBean.drawId)
        }
    }
}
