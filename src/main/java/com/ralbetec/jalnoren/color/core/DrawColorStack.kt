/*
 * Holds the canvas record bean for one coloring session next to the inherited paint stack, colors
 * and face colors. init seeds these from a saved bean and notifies listeners. getRecordBean folds
 * the live stack and progress into a copy of the bean, which both save paths hand to
 * DrawRecordManager.
 */
package com.ralbetec.jalnoren.color.core

import android.graphics.Bitmap
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsToastUtil
import com.ralbetec.jalnoren.color.core.base.BasePaintStack
import com.ralbetec.jalnoren.color.core.bean.CanvasRecordBean
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager
import com.ralbetec.jalnoren.color.core.v2.records.BasePaintRecord
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DrawColorStack() : BasePaintStack<BasePaintRecord>() {
    private var canvasDrawRecordBean: CanvasRecordBean = CanvasRecordBean()

    fun getPaintImage() = canvasDrawRecordBean.paintImage

    /**
     * Returns null without touching disk when no paint image path is stored; otherwise it decodes
     * the file on the IO dispatcher.
     */
    public override suspend fun getSnapshotImage(): Bitmap? {
        val paintImage = canvasDrawRecordBean.paintImage
        if (paintImage.isNullOrEmpty()) {
            return null
        }
        var bitmap: Bitmap? = null
        withContext(Dispatchers.IO) {
            bitmap = BitmapUtil.decodeBitmapFromFile(paintImage)
        }
        return bitmap
    }

    fun getRecordBean(): CanvasRecordBean {
        // The stored bean itself is not reassigned; the copy carries the live paintStack and uses
        // the result of reloadDrawStack as progress.
        return canvasDrawRecordBean.copy(paintRecordList = paintStack, progress = reloadDrawStack())
    }

    suspend fun handleSaveDrawDetail() {
        DrawRecordManager.instance.onlySaveDrawDetail(getRecordBean())
    }

    fun init(drawBean: CanvasRecordBean, colors: List<Int>, faceColors: Set<Int>) {
        canvasDrawRecordBean = drawBean
        // Records are appended to whatever the stack already holds.
        paintStack.addAll(drawBean.paintRecordList)
        this.colors.addAll(colors)
        this.faceColors.addAll(faceColors)
        if (KidsAppUtil.isAppTestMode() && this.colors.size > 80) {
            KidsToastUtil.showToastLong("图片区域过多,区域数量为 = ${this.colors.size}")
        }
        notifyStackChanged()
    }

    fun isChanged(): Boolean {
        return stackStateFlow.value.hasChanged
    }

    fun onSaveDraw(paintId: String?, drawId: String?) {
        // Both ids are required; if either one is null or empty, nothing is saved.
        if (paintId.isNullOrEmpty() || drawId.isNullOrEmpty()) {
            return
        }
        DrawRecordManager.instance
            .handleSaveDrawRecord(paintId, getRecordBean(), drawId, "")
    }
}
