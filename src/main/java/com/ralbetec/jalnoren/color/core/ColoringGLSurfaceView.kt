/*
 * Hosts a coloring canvas whose drawing is done by a ColoringGLRender built from the base view's
 * camera and GL-thread dispatcher. Loading resolves the theme path off the main thread and passes
 * it to the renderer. Finishing goes one of two ways: it writes a snapshot to a cache file and
 * opens the sticker editor, or it saves the record behind a loading popup and may show a publish
 * popup. The showedPublishPopup flag carries over between saves, so that popup appears at most
 * once for each view instance.
 */
package com.ralbetec.jalnoren.color.core

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

import com.jalnoren.analytics.sharjah.point.PaintSharjahPoint
import com.ralbetec.jalnoren.color.core.base.BasePaintGLSurfaceView
import com.ralbetec.jalnoren.color.core.scale.GestureCallback2
import com.ralbetec.jalnoren.color.helper.ThemePathHelper
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorStickerEditActivity
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam
import com.ralbetec.jalnoren.color.ui.activity.edit.StickerOpenParam
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.ui.popup.PaintExitPublishPopup
import com.ralbetec.jalnoren.color.util.BitmapUtil
import com.ralbetec.jalnoren.color.util.PaintDrawTimeHelper
import com.ralbetec.jalnoren.color.util.safeRecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

/**
 * OpenGL渲染画布（涂色）
 */
class ColoringGLSurfaceView(context: Context, attrs: AttributeSet?) :
    BasePaintGLSurfaceView<ColoringGLRender>(context, attrs), GestureCallback2, IPaintSurfaceView {
    private val loadingPopup: LoadingPopup = LoadingPopup(context)

    // 保证拍照发布弹窗只会展示一次
    private var showedPublishPopup: Boolean = false

    /**
     * Zooms around the view's centre, so a 1080x1920 view enters scale at (540, 960).
     */
    fun enterScale() {
        gestureHandler.enterScale(width.toFloat() / 2, height.toFloat() / 2)
    }

    /**
     * Each read builds a new flow that passes on the renderer's tip state only when it differs
     * from the previous value.
     */
    override val nextFlow: Flow<Boolean>
        get() = render.nextStepTipFlow
            .distinctUntilChanged { old, new -> old == new }
            .cancellable()
            .flowOn(Dispatchers.Main)

    /**
     * The path lookup, the renderer load and requestRender all run on the IO dispatcher.
     */
    suspend fun load(themeId: String, drawId: String, loadAsset: Boolean) {
        withContext(Dispatchers.IO) {
            val path = ThemePathHelper.getPath(themeId)
            render.load(PaintParam(themeId, drawId, path, loadAsset))
            requestRender()
        }
    }

    /**
     * The completion analytics are reported first. The page opens only if both generateBitmap and
     * saveRecord return a bitmap; otherwise the method returns quietly.
     */
    suspend fun openEditStickerPage(activity: ColorEditActivity) {
        reportFinish()
        PaintSharjahPoint.paintComplete(
            render.themeId ?: "",
            PaintDrawTimeHelper.getPaintUseTime(),
            onceOptionCount,
            "画作",
            render.currentResource?.toolResEnum?.id ?: ""
        )
        val generateBitmap = render.generateBitmap() ?: return
        val bitmap = render.saveRecord(generateBitmap) ?: return
        val imagePath = withContext(Dispatchers.IO) {
            // The !! throws if no cache path exists for the theme. The bitmap is recycled only
            // after it has been written.
            val imagePath = ThemePathHelper.getPaintCacheImagePath(render.themeId)!!
            BitmapUtil.saveToFile(bitmap, imagePath)
            bitmap.recycle()
            imagePath
        }
        val param = StickerOpenParam.Builder()
            .withThemeId(render.themeId ?: "")
            .withDrawId(render.drawId ?: "")
            .withRenderRatio(render.renderRatio)
            .withDrawCount(onceOptionCount)
            .withHasChanged(activity.stickerChanged || paintStateFlow.value.hasChanged)
            .withPaintImagePath(imagePath)
            .build()
        ColorStickerEditActivity.open(activity, param)
    }

    /**
     * 保存记录，并决定是否显示拍照发布弹窗。
     * 如果全屏是白色，显示拍照发布弹窗！
     * @return true 表示 画一画，退出画作
     */
    suspend fun saveRecord(param: EditPageOpenParam): Boolean {
        // The result is a bitmap only when the first eligible save passes the white-pixel check.
        // Every other path yields null.
        val isWriteBitmap: Bitmap? = loadingPopup.withLoadingResult {
            val startTime = System.currentTimeMillis()
            // 保存前取消绘制动画
            cancelDrawAnimator()
            val fromStickerPage = param.pageFrom == "贴纸页"
            // && binds tighter than ||, so a save from the sticker page always proceeds. Any other
            // save needs canSave and unsaved changes.
            if (fromStickerPage || operatorHelper.canSave() && render.paintStateFlow.value.hasChanged) {
                operatorHelper.setSave()
                val bitmap = render.generateBitmap()
                val savedBitmap = render.saveRecord(bitmap)
                // Once the publish popup has been shown, the white check is skipped.
                if (savedBitmap != null && !showedPublishPopup) {
                    val checkRes = withContext(Dispatchers.Default) {
                        BitmapUtil.calculateWhitePixelPercentage(savedBitmap)
                    }
                    // This bitmap is not recycled here because it is passed to the publish popup.
                    if (checkRes) {
                        return@withLoadingResult savedBitmap
                    }
                    savedBitmap.recycle()
                } else {
                    if (showedPublishPopup && savedBitmap != null) {
                        savedBitmap.safeRecycle()
                    }
                    // Keeps the loading popup up for at least 500 ms, so a save that took 120 ms
                    // waits a further 380 ms.
                    val time = System.currentTimeMillis() - startTime
                    if (time < 500) {
                        delay(500 - time)
                    }
                }
            }
            null
        }
        // A null result means no popup is needed, and true tells the caller to leave the artwork.
        isWriteBitmap ?: return true
        PaintExitPublishPopup(
            context, mainSupervisorScope,
            param.themeId, param.drawId, isWriteBitmap, false
        ).show()
        // Setting this flag sends later saves to the else branch, which returns true.
        showedPublishPopup = true
        return false
    }

    override fun createRender(): ColoringGLRender = ColoringGLRender(camera, glThreadDispatcher)
}
