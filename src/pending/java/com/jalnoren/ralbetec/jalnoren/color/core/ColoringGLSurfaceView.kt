/*
 * Hosts an OpenGL ES 2.0 surface that draws only on demand, and passes touch input to
 * GestureHandler, which calls back into the ColoringViewContract methods here. Each edit (tap
 * fill, undo, redo, clear, reset, scale, transform) is queued onto the GL thread for
 * ColoringRenderer, usually followed by requestRender. The main-thread fields lastEditTime and
 * onceOptionCount record edits. saveIfChanged compares lastEditTime with lastSavedTime to decide
 * whether to launch a persist coroutine in the view's own scope. ColorStateManager and
 * ColorDataHelper are shared with the renderer; the state manager reports changes as a Flow and to
 * listeners.
 */
package com.jalnoren.ralbetec.jalnoren.color.core

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.opengl.GLSurfaceView
import android.os.Parcelable
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import com.jalnoren.managers.VibrationSwitch
import com.jalnoren.ralbetec.jalnoren.color.core.bean.ColorArea
import com.jalnoren.ralbetec.jalnoren.color.core.helper.ColorDataHelper
import com.jalnoren.ralbetec.jalnoren.color.core.scale.ColoringViewContract
import com.jalnoren.ralbetec.jalnoren.color.core.scale.GestureHandler
import com.jalnoren.ralbetec.jalnoren.color.core.scale.ScaleState
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.edit.ColorStickerEditActivity
import com.jalnoren.ralbetec.jalnoren.color.ui.activity.edit.StickerParam
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.utils.DebugUtils
import com.jalnoren.utils.log.LogTags
import com.jalnoren.utils.log.Logger
import com.jalnoren.utils.thread.ThreadUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import texture.ColorTexture
import track.TrackManager

class ColoringGLSurfaceView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs),
    ColoringViewContract {

    /** 协程异常处理回调 */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // In debug builds the exception is rethrown from the handler; otherwise it is logged with
        // the coroutine name, and the SupervisorJob keeps other jobs in the scope running.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (DebugUtils.isDebug()) {
                throw exception
            }
            val coroutineName = context[CoroutineName]
            Log.d("exceptionHandler", "$coroutineName 处理异常 ：${Log.getStackTraceString(exception)}")
        }
    }

    /** 协程作用域 */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + CoroutineName("ColoringGLSurfaceView") + exceptionHandler
    )
    /**
     * This one instance is shared by the state manager, the renderer and getColorArea, so all of
     * them read the same color data.
     */
    private val colorDataHelper = ColorDataHelper(context)

    /** 颜色状态管理 */
    private val stateManager = ColorStateManager(scope, colorDataHelper)

    /** 渲染器 */
    private val renderer = ColoringRenderer(this, scope, colorDataHelper, stateManager)

    /** 触摸点击回调 */
    var onClickListener: ((x: Float, y: Float) -> Unit)? = null
    /** 单次操作数量 */
    var onceOptionCount = 0
    /**
     * Starts as null, so the first real edit time never equals it and the first saveIfChanged
     * after an edit always saves.
     */
    private var lastSavedTime: Long? = null

    /** 上次编辑时间 */
    private var lastEditTime: Long? = -1L

    /** 保存任务 */
    private var saveJob: Job? = null

    /** 触摸手势 */
    private val gestureHandler by lazy { GestureHandler(context, this) }

    /** 点击动画时长 */
    private val bounceDurationMs = 200L
    /**
     * Only its update ticks are used, each one calling requestRender; the animated value itself is
     * ignored.
     */
    private var scaleAnimator: ValueAnimator? = null

    /** 当前选项与模板 id */
    private var currentOptionId: String = "0"
    private var currentTemplateId: String = "0"

    /** 缩放状态回调 */
    var scaleStateListener: ((ScaleState) -> Unit)? = null

    /**
     * setRenderer must run before renderMode is set, because the GL thread that receives the
     * render mode is created by setRenderer. The false argument asks for a config without a depth
     * buffer.
     */
    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(false)
        setRenderer(renderer)
        // With WHEN_DIRTY no frame is drawn until requestRender, which is why every edit path
        // below ends by calling it.
        this.renderMode = RENDERMODE_WHEN_DIRTY
    }

    /**
     * 取消刷新动画
     */
    private fun cancelScaleAnimator() {
        scaleAnimator?.removeAllUpdateListeners()
        scaleAnimator?.cancel()
    }

    /**
     * 清空颜色图层
     */
    fun clearColorLayers() {
        lastEditTime = System.currentTimeMillis()
        queueEvent { renderer.clear() }
        requestRender()
    }

    /**
     * 通知缩放状态变更
     */
    override fun onScaleStateChanged(scale: Float, scaleState: ScaleState) {
        // The listener runs at once on the calling thread, while the scale itself is applied later
        // on the GL thread.
        scaleStateListener?.invoke(scaleState)
        // 同步更新到渲染线程
        queueEvent {
            renderer.applyScale(scale)
            requestRender()
        }
    }

    /**
     * 撤销上一次操作
     */
    fun undoLastOption() {
        // The count never goes below zero, but the undo is still queued even when the count is
        // already zero.
        if (onceOptionCount > 0) {
            onceOptionCount--
        }
        lastEditTime = System.currentTimeMillis()
        queueEvent { renderer.undo() }
        requestRender()
    }

    /**
     * 重做上一次撤销的操作
     */
    fun redoLastOption() {
        lastEditTime = System.currentTimeMillis()
        queueEvent { renderer.redo() }
        requestRender()
    }

    /**
     * 监听渲染层状态
     */
    fun getNextFlow(): Flow<Boolean> {
        // Consecutive equal Booleans are dropped, so collectors see only actual flips of the
        // state.
        return stateManager.observeChanges()
            .distinctUntilChanged { old, new -> old == new }.cancellable()
            .flowOn(Dispatchers.Main)
    }

    /**
     * 结束编辑并导出贴纸
     */
    suspend fun exportToEditor(activity: ColorEditActivity) {
        // Capture, save to a path, open the sticker editor, then hand the same bitmap to the
        // renderer. fromEmptyPage is true if the page is locked or nothing has been drawn.
        val bitmap = renderer.captureBitmap()
        val stickerPath = renderer.bitmapSaver.save(bitmap)
        ColorStickerEditActivity.start(
            activity, stickerPath,
            StickerParam(
                optionId = currentOptionId,
                currentTemplateId = currentTemplateId,
                layerTemplateId = renderer.templateId(),
                optionCount = onceOptionCount,
                fromEmptyPage = activity.isPageLocked() || renderer.isEmpty()
            )
        )
        renderer.saveBitmap(bitmap)
    }

    /**
     * 保存当前图层
     */
    fun saveIfChanged() {
        // Example: with lastEditTime 1000 and lastSavedTime null, it saves and records 1000. A
        // second call with no new edit finds both equal and only logs.
        if (lastSavedTime != lastEditTime && lastEditTime != -1L) {
            lastSavedTime = lastEditTime
            Logger.log(LogTags.RELEASE_TAG, "更新保存时间！")
            cancelScaleAnimator()
            // Any earlier save job is handed to DimenUtils.cancelJob before saveJob is replaced by
            // the new persist coroutine.
            DimenUtils.cancelJob(saveJob)
            saveJob = scope.launch { renderer.persist() }
            requestRender()
        } else {
            Logger.log(LogTags.RELEASE_TAG, "上次保存过后没有改动不再次保存")
        }
    }

    /**
     * 在 IO 线程持久化渲染状态
     */
    override fun onSaveInstanceState(): Parcelable? {
        // The persist call is launched on IO without waiting, so the superclass state is returned
        // before it finishes.
        scope.launch(Dispatchers.IO) { renderer.persistState() }
        return super.onSaveInstanceState()
    }

    /**
     * 刷新渲染内容
     */
    fun resetAll() {
        lastEditTime = System.currentTimeMillis()
        queueEvent { renderer.refresh() }
        requestRender()
    }

    suspend fun loadTemplate(optionId: String, templateId: String, isBW: Boolean, callback: Runnable) {
        // The ids are kept so that exportToEditor can pass them in StickerParam.
        this.currentOptionId = optionId
        this.currentTemplateId = templateId
        renderer.loadTemplate(optionId, templateId, isBW, callback)
        requestRender()
    }

    /**
     * 清零单次操作数量并重置渲染状态
     */
    fun resetOptionCount() {
        // The count returns to zero here, yet lastEditTime is updated, so the reset still counts
        // as a change for saveIfChanged.
        onceOptionCount = 0
        lastEditTime = System.currentTimeMillis()
        queueEvent { renderer.reset() }
        requestRender()
    }

    /**
     * 重置手势
     */
    fun resetGestures() {
        gestureHandler.reset()
    }

    /**
     * 通知缩放状态变更
     */
    override fun notifyScaleState(newScaleState: ScaleState) {
        scaleStateListener?.invoke(newScaleState)
    }

    /**
     * 取消手势
     */
    fun cancelGesture() {
        gestureHandler.cancel()
    }

    /**
     * Returns null when the data has no area for the index.
     */
    fun getColorArea(index: Int): ColorArea? = colorDataHelper.getData().getArea(index)

    fun isRendererEmpty() = renderer.isEmpty()

    override fun getRender(): ColoringRenderer {
        return renderer
    }

    override fun getViewCenterPoint(): PointF {
        // Center of the view, in view pixels.
        return PointF(width / 2f, height / 2f)
    }

    /**
     * 触摸事件交给手势处理器
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureHandler.handleTouch(event)
        // Every event is consumed, so parent views never receive touches from this view.
        return true
    }

    fun queueTexture(texture: ColorTexture) {
        queueEvent { renderer.setTexture(texture) }
    }

    override fun requestRender() {
        super.requestRender()
    }

    /**
     * 监听颜色状态
     */
    fun setColorListener(colorListener: ColorListener) {
        stateManager.addListener(colorListener)
    }

    /**
     * 点击事件，在渲染线程中执行
     */
    override fun onPointTap(x: Float, y: Float) {
        // The whole tap runs on the GL thread. The click callback is posted to the next UI frame
        // whether or not the fill succeeds. The counters are updated through runOnMainThread
        // because the other methods change them on the main thread.
        queueEvent {
            postFrame {
                onClickListener?.invoke(x, y)
            }
            if (renderer.fillAt(x, y, bounceDurationMs)) {
                ThreadUtils.runOnMainThread {
                    lastEditTime = System.currentTimeMillis()
                    onceOptionCount++
                }
                if (VibrationSwitch.isEnabled()) {
                    // 添加震动效果
                    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // Vibrates for 28 ms, and only when the vibration switch is on.
                    v.vibrate(28L)
                }
                TrackManager.getInstance().recordTap()
                ThreadUtils.runOnMainThread {
                    // If the view is detached, no animator is started, so no render requests
                    // follow the tap.
                    if (!isAttachedToWindow) return@runOnMainThread
                    // 取消旧动画
                    scaleAnimator?.removeAllUpdateListeners()
                    scaleAnimator?.cancel()

                    // 启动新的动画，动画期间持续刷新渲染
                    scaleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                        // 200 + 50 = 250 ms. This keeps frames coming a little past the bounce
                        // duration given to fillAt, so the bounce is drawn to its end.
                        duration = bounceDurationMs + 50
                        interpolator = LinearInterpolator()
                        addUpdateListener {
                            requestRender()
                        }
                        start()
                    }
                }
                // GLSurfaceView allows requestRender from any thread, so calling it here on the GL
                // thread is allowed.
                requestRender()
            }
        }
    }

    override fun postFrame(runnable: Runnable) {
        // removeFrame pairs with this method by removing the same runnable through
        // removeCallbacks.
        postOnAnimation(runnable)
    }

    override fun removeFrame(runnable: Runnable) {
        removeCallbacks(runnable)
    }

    /**
     * 触摸坐标归一化后在渲染线程中处理
     * @param  x 视图内x坐标
     * @param  y 视图内y坐标
     */
    override fun onTouchMove(x: Float, y: Float) {
        queueEvent {
            // Coordinates become 0–1 fractions of the view size. For example, x = 540 in a
            // 1080-pixel-wide view gives 0.5. width and height are read when the event runs on the
            // GL thread.
            renderer.onNormalizedTouch(x / width, y / height)
            requestRender()
        }
    }

    override fun onTransform(x: Float, y: Float, scale: Float) {
        // Unlike onTouchMove, this does not request a render itself.
        queueEvent { renderer.transform(x, y, scale) }
    }
}
