/*
 * A GLSurfaceView for the dress-up screen that draws only on request through DressGLRender.
 * Gestures from GestureHandler reach this view through IGestureCallback and are forwarded to
 * ColorRenderHelper, which the renderer shares. Model, record, component, save and clear work runs
 * as suspend calls, and most of it is wrapped in OperatorHelper.operate. Coroutines run in a
 * main-thread supervisor scope that GLThreadDispatcher also holds, and both are cancelled when the
 * view is detached from the window.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.content.Context
import android.graphics.PointF
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import androidx.annotation.WorkerThread
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.bean.ModelResBean
import com.ralbetec.jalnoren.color.core.dress.data.ModelRecordData
import com.ralbetec.jalnoren.color.core.helper.ColorRenderHelper
import com.ralbetec.jalnoren.color.core.helper.OperatorHelper
import com.ralbetec.jalnoren.color.core.scale.GestureHandler
import com.ralbetec.jalnoren.color.core.scale.IGestureCallback
import com.ralbetec.jalnoren.color.core.scale.ScaleState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

/**
 * 换装业务定制View
 */
class DressGLSurfaceView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs), IGestureCallback {

    /**
     * SupervisorJob stops one failed child from cancelling its siblings, and the handler receives
     * failures that nothing catches.
     */
    private val mainSupervisorScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + globalCoroutineExceptionHandler)
    /**
     * The same object serves as the EGL window surface factory in init and as the coroutine
     * context used by clean().
     */
    private val glThreadDispatcher = GLThreadDispatcher(this, mainSupervisorScope)
    /**
     * Lazy, so the handler is created on the first toggleFocusScale call; the lambda maps its
     * argument through ScaleState.getScaleStateInDrawUp.
     */
    private val gestureHandler by lazy { GestureHandler(context, this) {
        ScaleState.getScaleStateInDrawUp(it)
    } }
    private val renderHelper = ColorRenderHelper()
    private val render = DressGLRender(this, renderHelper, glThreadDispatcher)
    private var currentScaleState: ScaleState = ScaleState.Small

    /**
     * GLSurfaceView throws if the client version, config chooser or surface factory is set after
     * setRenderer, so these calls must come first.
     */
    init {
        setEGLContextClientVersion(2)
        // Passing false picks a config with no depth buffer.
        setEGLConfigChooser(false)
        setEGLWindowSurfaceFactory(glThreadDispatcher)
        setRenderer(render)
        // Frames are drawn only on requestRender, which is why each state change below asks for
        // one.
        renderMode = RENDERMODE_WHEN_DIRTY
        // 用户点击事件需要隐藏大调色盘
        setOnClickListener {
            KidsRxBus.post(KidsEvent.LARGE_PALETTE_SHOW, false)
        }
    }

    /**
     * Center in view pixels; a 1080x1920 view gives (540, 960).
     */
    override val viewCenterPoint: PointF
        get() = PointF(width / 2f, height / 2f)

    override fun getScrollSpeed() = renderHelper.getScrollSpeed()

    override fun getScrollOffset() = renderHelper.getScrollOffset()

    override fun contentVerticalOffset() = renderHelper.contentVerticalOffset

    /**
     * Stores the new state, passes the scale on, and requests a frame so the zoom shows.
     */
    override fun onScale(scale: Float, scaleState: ScaleState) {
        currentScaleState = scaleState
        renderHelper.onScale(scale)
        requestRender()
    }

    override fun onScaleStart(scaleFactor: Float, focusX: Float, focusY: Float) {
        renderHelper.onScaleStart(scaleFactor, focusX, focusY)
    }

    override fun onScaleAnimUpdate(
        isScroll: Boolean,
        scale: Float,
        outArrayX: Float,
        outArrayY: Float,
        startScreenX: Float,
        startScreenY: Float,
        endScreenX: Float,
        endScreenY: Float
    ): Float {
        return renderHelper.onScaleAnimUpdate(
            isScroll,
            scale,
            outArrayX,
            outArrayY,
            startScreenX,
            startScreenY,
            endScreenX,
            endScreenY
        )
    }

    override fun onSingleTapUp(x: Float, y: Float) {
        super.onSingleTapUp(x, y)
    }

    @TestOnly
    private var enableTouch = false

    @TestOnly
    fun enableTouch() {
        enableTouch = true
    }

    override fun onScroll(x: Float, y: Float) {
        super.onScroll(x, y)
        // Scrolling takes effect only after enableTouch() sets this flag.
        if (enableTouch) {
            queueEvent {
                // This runs on the GL thread through queueEvent, with offsets as fractions of the
                // view size: x=540 on a 1080-wide view gives 0.5.
                renderHelper.onScroll(x / width, y / height)
                requestRender()
            }
        }
    }

    override fun onScaleChanged(state: ScaleState) {
        super.onScaleChanged(state)
    }

    fun saveSnapshot() {
        // NonCancellable replaces the scope's Job, so this coroutine is not a child of
        // mainSupervisorScope and the cancel in onDetachedFromWindow does not stop it.
        mainSupervisorScope.launch(NonCancellable + globalCoroutineExceptionHandler) {
            operatorHelper.operate {
                render.saveSnapshot()
            }
        }
    }

    private suspend fun removeSnapshot() {
        // Runs on IO and cannot be cancelled, so cleanup finishes even if the caller is cancelled.
        withContext(Dispatchers.IO + NonCancellable) {
            render.removeSnapshot()
        }
    }

    private val operatorHelper = OperatorHelper()

    /**
     * 进入换装运行界面，先加载模型
     */
    suspend fun loadModel(resBean: ModelResBean) {
        // Asks for one frame before loading and another after it returns, then calls modify.
        requestRender()
        render.loadModel(resBean)
        requestRender()
        operatorHelper.modify()
    }

    /**
     * 再加载裁切等流程
     */
    suspend fun loadRecord(modelId: String) {
        operatorHelper.operate {
            try {
                render.loadRecord(modelId)
            } catch (e: Exception) {
                KidsLogUtil.printStackTrace(e)
                // On failure the snapshot is removed and the exception rethrown, so the
                // requestRender below runs only on success.
                removeSnapshot()
                throw e
            }
        }
        requestRender()
    }

    /**
     * 用户操作
     */
    suspend fun onComponentGroupChanged(list: List<ComponentResBean>): Boolean {
        // modify runs before operate, and the Boolean from the renderer is returned.
        operatorHelper.modify()
        return operatorHelper.operate {
            render.onComponentGroupChanged(list)
        }
    }

    /**
     * Any Exception during bitmap generation or saving is logged and turned into null, and setSave
     * is called before the bitmap is made.
     */
    suspend fun onSave() = operatorHelper.operate<ModelRecordData?> {
        try {
            requestRender()
            operatorHelper.setSave()
            val bitmap = render.generateBitmap()
            render.saveRecord(bitmap)
        } catch (e: Exception) {
            KidsLogUtil.printStackTrace(e)
            null
        }
    }

    suspend fun componentResList(): List<ComponentResBean>? {
        // Unlike the other render calls, this one is not wrapped in operate.
        return render.componentResList()
    }

    suspend fun clean() {
        operatorHelper.operate {
            // clear runs in the glThreadDispatcher context, and a frame is requested once it
            // returns.
            withContext(glThreadDispatcher) {
                render.clear()
            }
        }
        requestRender()
    }

    val stackFlow: Flow<Boolean>
        get() = render.getStackFlow()

    /**
     * 查看当前记录是否有更新
     */
    @WorkerThread
    fun checkRecord() = render.checkRecord()

    override fun runTaskOnMain(runnable: Runnable) {
        // Runs the runnable on the UI thread at the next animation frame; cancelTaskOnMain removes
        // it by the same reference.
        postOnAnimation(runnable)
    }

    override fun cancelTaskOnMain(runnable: Runnable) {
        removeCallbacks(runnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Children of the dispatcher's context are cancelled first, then the scope, so later
        // launches that carry the scope's Job are cancelled at once.
        glThreadDispatcher.cancelChildren()
        mainSupervisorScope.cancel()
    }

    fun toggleFocusScale(focus: Boolean = true) {
        // true calls modelFocus and false calls modelReset.
        if (focus) gestureHandler.modelFocus()
        else gestureHandler.modelReset()
    }
}
