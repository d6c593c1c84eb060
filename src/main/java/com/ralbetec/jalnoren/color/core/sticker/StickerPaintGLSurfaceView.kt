/*
 * A GL surface view for sticker painting that builds its StickerPaintGLRender from the base
 * class's camera and GL-thread dispatcher. Both calls go through that one render: load fills it,
 * and showComplete reads back its resource and bitmap. showComplete suspends the caller until the
 * completion popup is dismissed.
 */
package com.ralbetec.jalnoren.color.core.sticker

import android.content.Context
import android.util.AttributeSet
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.plugin.xpopup.core.PopupCallBack
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.ralbetec.jalnoren.color.core.PaintParam
import com.ralbetec.jalnoren.color.core.base.BasePaintGLSurfaceView
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.ui.popup.complete.DiyStickerCompletePopup
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class StickerPaintGLSurfaceView(
    context: Context,
    attrs: AttributeSet?
) : BasePaintGLSurfaceView<StickerPaintGLRender>(context, attrs) {

    override fun createRender(): StickerPaintGLRender {
        return StickerPaintGLRender(camera, glThreadDispatcher)
    }

    suspend fun load(param: PaintParam) {
        render.load(param)
        // Requests a frame after loading so the new content is drawn, then centres the scale
        // gesture on the view's midpoint, e.g. (540, 960) for a 1080×1920 view.
        requestRender()
        gestureHandler.enterScale(width / 2f, height / 2f)
    }

    /**
     * 展示本次画作完成弹窗
     *
     * 流程：
     *  1. [reportFinish] 并上报完成埋点
     *  2. [operatorHelper.setSave]
     *  3. 生成位图并保存记录，保存结果为空时直接返回
     *  4. 构造并展示 [DiyStickerCompletePopup]
     *  5. 等待弹窗 onDismiss 再恢复协程
     */
    suspend fun showComplete(param: EditPageOpenParam) {
        reportFinish()
        PaintSharjahPoint.paintComplete(
            param.themeId,
            PaintDrawTimeHelper.getPaintUseTime(),
            onceOptionCount,
            "画作",
            render.currentResource?.toolResEnum?.id ?: ""
        )
        operatorHelper.setSave()
        var bitmap = render.generateBitmap()
        // A null result from saveRecord ends the flow quietly: no popup is shown and the caller
        // resumes at once.
        val currentDrawBitmap = render.saveRecord(bitmap) ?: return
        suspendCancellableCoroutine { cont ->
            val popup = DiyStickerCompletePopup(
                context = context,
                mainScope = mainSupervisorScope,
                param = param,
                renderBitmap = currentDrawBitmap
            )
            popup.callBack = object : PopupCallBack<BaseXPopup> {
                override fun onShow(popup: BaseXPopup?) {}
                override fun onDismiss(popup: BaseXPopup?) {
                    // The guard stops a repeated dismiss callback, or one after cancellation, from
                    // resuming the continuation a second time, which would throw.
                    if (!cont.isCompleted) cont.resume(Unit)
                }
            }
            popup.show()
        }
    }
}
