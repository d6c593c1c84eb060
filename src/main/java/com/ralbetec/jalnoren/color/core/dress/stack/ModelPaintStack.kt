/*
 * Holds the paint stack for one model-painting session. init loads the saved ModelPaintRecordData
 * for a drawing and seeds the inherited paintStack with its record list. getRecordBean packs the
 * current stack back into that data for saving, and getSnapshotImage reads the stored paint image.
 */
package com.ralbetec.jalnoren.color.core.dress.stack

import android.graphics.Bitmap
import com.ralbetec.jalnoren.color.core.base.BasePaintStack
import com.ralbetec.jalnoren.color.core.dress.bean.ModelPaintResBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelPaintRecordData
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModelPaintStack : BasePaintStack<BasePaintRecord>() {

    /** 模型填色记录 */
    private var modelPaintRecord = ModelPaintRecordData()

    fun getRecordBean(): ModelPaintRecordData {
        return modelPaintRecord.copy(recordList = paintStack)
    }

    /**
     * Appends to paintStack rather than replacing it, and must run before getRecordBean carries
     * the loaded ids.
     */
    fun init(drawId: String, model: ModelPaintResBean) {
        modelPaintRecord = DrawRecordManager.instance.loadCreateModelPaintRecord(
            drawId, model.modelId, model.modelDrawId
        )
        paintStack.addAll(modelPaintRecord.recordList)
        notifyStackChanged()
    }

    override suspend fun getSnapshotImage(): Bitmap? {
        var bitmap: Bitmap? = null
        val paintImagePath = modelPaintRecord.paintImage
        if (!paintImagePath.isNullOrEmpty()) {
            // Decoding runs on Dispatchers.IO. The result is null when paintImage is empty or the
            // decode returns null.
            withContext(Dispatchers.IO) {
                bitmap = BitmapUtil.decodeBitmapFromFile(paintImagePath)
            }
        }
        return bitmap
    }
}
