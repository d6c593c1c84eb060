/*
 * Drives a painting surface for a dressed-up model: it loads a saved record into the GL render,
 * tracks exits, saves the painted result and hands it on to the sticker editor. `load` reads
 * record.json on the IO dispatcher and passes the parsed data to the render. `saveRecord` and
 * `openStickerPage` both call `operatorHelper.setSave()`, then `generateBitmap` and `saveRecord`
 * on the render. `onceOptionCount` is shared state: it is read for reports and the sticker
 * parameters, and reset only in `onActivityPause`. `showedPublishPopup` limits the publish prompt
 * to once per view instance.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.jalnoren.analytics.point.color.AioThemePoint
import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsGsonUtil
import com.jalnoren.utils.KidsToastUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.color.core.IPaintSurfaceView
import com.ralbetec.jalnoren.color.core.base.BasePaintGLSurfaceView
import com.ralbetec.jalnoren.color.core.dress.bean.ModelPaintResBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelRecordData
import com.ralbetec.jalnoren.color.core.scale.GestureCallback2
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorStickerEditActivity
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelPaintParam
import com.ralbetec.jalnoren.color.ui.activity.edit.StickerOpenParam
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.ui.popup.PaintExitPublishPopup
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper
import com.ralbetec.jalnoren.color.util.safeRecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly
import java.io.File

class ModelPaintGLSurfaceView @Throws(CloneNotSupportedException::class) constructor(context: Context, attributeSet: AttributeSet?) : BasePaintGLSurfaceView<ModelPaintGLRender>(context, attributeSet), GestureCallback2, IPaintSurfaceView {

    override fun createRender(): ModelPaintGLRender {
        return ModelPaintGLRender(camera, glThreadDispatcher)
    }

    override val animTime: Long
        get() = 120L

    /**
     * Stops any running draw animation and triggers auto-save first. When the render reports
     * changes, the count is reported and reset to zero. Otherwise it is reported only when the
     * activity is finishing, and the count is kept, so the view's context must be an Activity.
     */
    override fun onActivityPause() {
        cancelDrawAnimator()
        validAutoSave()
        if (render.paintStateFlow.value.hasChanged) {
            AioThemePoint.reportPageExitOptionCount("模特", onceOptionCount)
            onceOptionCount = 0
            return
        }
        if ((context as Activity).isFinishing) {
            AioThemePoint.reportPageExitOptionCount("模特", onceOptionCount)
        }
    }

    override fun onTouchScaleButton() {
        gestureHandler.customScale(width / 2f, height / 2f)
    }

    /**
     * Runs wholly on the IO dispatcher, including the render and helper calls. A missing
     * record.json makes `readText` throw. An empty file or a null parse result throws
     * IllegalArgumentException, so the render is never handed partial data.
     */
    suspend fun load(param: ModelPaintParam) {
        withContext(Dispatchers.IO) {
            val modelResBean: ModelPaintResBean
            try {
                val paintDrawId = param.paintDrawId
                val modelDrawId = param.modelDrawId
                val fileModel = File(ThemePathHelper.getModelDressUpRecordPath(modelDrawId))
                val recordFile = File(fileModel, "record.json")
                val json = recordFile.readText()
                // 空文件视为加载失败
                val parsed: ModelRecordData? = if (json.isNotEmpty()) {
                    KidsGsonUtil.fromJson(json, object : TypeToken<ModelRecordData>() {}.type)
                } else {
                    null
                }
                val data: ModelRecordData = parsed
                    ?: throw IllegalArgumentException("加载record.json文件失败")
                modelResBean = ModelPaintResBean(modelDrawId, paintDrawId, data)
                render.loadModel(modelResBean)
                requestRender()
                operatorHelper.modify()
            } catch (ex: OutOfMemoryError) {
                System.gc()
                throw RuntimeException(ex)
            }
        }
    }

    /**
     * Reports completion, then saves the record. If the saved bitmap is null, it shows a retry
     * toast and returns without opening the editor. Otherwise the bitmap is written to the model's
     * paint cache path off the main thread and recycled there, and that path is passed to the
     * sticker editor.
     */
    suspend fun openStickerPage(activity: Activity, param: ModelPaintParam) {
        reportFinish()
        val taskTime = PaintDrawTimeHelper.getPaintUseTime()
        val paintNum = onceOptionCount
        val modelType = render.currentResource?.toolResEnum?.id ?: ""
        PaintSharjahPoint.paintComplete(
            "",
            taskTime,
            paintNum,
            "模特",
            modelType,
        )
        operatorHelper.setSave()
        val bitmap = render.generateBitmap()
        val modelRecordBean = render.saveRecord(bitmap)
        if (modelRecordBean == null){
            KidsToastUtil.showToastShort(R.string.mvp_net_try_again)
            return
        }
        val url = withContext(Dispatchers.IO) {
            val paintCacheImagePath = ThemePathHelper.getPaintCacheImagePath(param.modelDrawId)
            BitmapUtil.saveToFile(modelRecordBean, paintCacheImagePath!!)
            modelRecordBean.recycle()
            paintCacheImagePath
        }
        val stickerParam = StickerOpenParam.Builder()
            .withModelId(param.modelId)
            .withThemeId(param.modelDrawId)
            .withDrawId(param.paintDrawId)
            .withRenderRatio(render.renderRatio)
            .withDrawCount(onceOptionCount)
            .withHasChanged(render.paintStateFlow.value.hasChanged)
            .withPageFrom("模特涂色")
            .withPageRootFrom(param.pageRootFrom)
            .withPaintImagePath(url!!)
            .build()
        ColorStickerEditActivity.open(activity, stickerParam)
    }

    @TestOnly
    fun render(): ModelPaintGLRender {
        return render
    }

    private var showedPublishPopup = false

    /**
     * Returns false when the publish popup was shown instead, telling the caller not to leave yet,
     * and true otherwise, including when nothing needed saving. The record is saved when coming
     * from the sticker page, or when saving is allowed and the render has changes.
     */
    suspend fun saveRecord(param: ModelPaintParam): Boolean {
        val loadingPopup = this.loadingPopup
        withContext(Dispatchers.Main.immediate) {
            loadingPopup.show()
        }
        var tempBitmap: Bitmap? = null
        try {
            val startTime = System.currentTimeMillis()
            try {
                cancelDrawAnimator()
                if (param.pageFrom == "贴纸页" || (operatorHelper.canSave() && render.paintStateFlow.value.hasChanged)) {
                    operatorHelper.setSave()
                    val bitmap = render.generateBitmap()
                    val savedBitmap = render.saveRecord(bitmap)
                    // The white-pixel check runs only outside dress-up and only before the popup
                    // has been shown once. A bitmap that passes is kept for the popup, and every
                    // other saved bitmap is recycled here.
                    if (!param.fromDressUp && !showedPublishPopup && savedBitmap != null) {
                        val canExit = withContext(Dispatchers.Default) {
                            BitmapUtil.calculateWhitePixelPercentage(savedBitmap)
                        }
                        if (canExit) {
                            tempBitmap = savedBitmap
                        } else {
                            savedBitmap.safeRecycle()
                        }
                    } else {
                        savedBitmap.safeRecycle()
                    }
                }
            } finally {
                // 保证加载弹窗至少显示 500ms
                val deltaTime =
                    System.currentTimeMillis() - startTime
                // For example, if saving took 120 ms, this waits another 380 ms.
                if (deltaTime < 500) {
                    delay(500 - deltaTime)
                }
            }
        } finally {
            // NonCancellable lets the popup be dismissed even if the calling coroutine was
            // cancelled during the save or the delay.
            withContext(NonCancellable + Dispatchers.Main.immediate) {
                loadingPopup.dismiss()
            }
        }
        if (tempBitmap != null) {
            // The kept bitmap is handed to the popup and is not recycled here.
            PaintExitPublishPopup(
                context,
                mainSupervisorScope,
                param.modelDrawId,
                param.paintDrawId,
                tempBitmap,
                true
            ).show()
            showedPublishPopup = true
            return false
        } else {
            return true
        }
    }

    /**
     * Created once with the view's context when the view is constructed, and reused by every
     * `saveRecord` call.
     */
    private val loadingPopup: LoadingPopup = LoadingPopup(context)
}
