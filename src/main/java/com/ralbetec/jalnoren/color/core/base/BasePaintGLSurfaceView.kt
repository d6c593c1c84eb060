/*
 * An abstract GLSurfaceView base that turns touch gestures into paint operations carried out by a
 * renderer that each subclass supplies. GestureHandler2 reports taps, scrolls and scales on the UI
 * thread. Each handler marks operatorHelper as modified, queues the matching render call onto the
 * GL thread with queueEvent, and calls requestRender, because frames are drawn only on demand.
 * Sounds, vibration and the tap animation are driven outside the GL thread. A main-thread
 * supervisor scope collects touch-mode and paint-mode flows while the view is attached. Pausing
 * and instance-state saving use operatorHelper to decide whether to save a record through the
 * renderer.
 */
package com.ralbetec.jalnoren.color.core.base

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.opengl.GLSurfaceView
import android.os.Parcelable
import android.os.Vibrator
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.animation.LinearInterpolator

import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.point.color.AioThemePoint
import com.jalnoren.app.AppGlobal
import com.jalnoren.managers.UserManager
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.jalnoren.utils.thread.KidsThreadUtil
import com.jalnoren.widgets.magiciv.MagicHelper
import com.fenridex.gl.base.GLCamera
import com.fenridex.gl.base.distance
import com.ralbetec.jalnoren.color.core.IPaintSurfaceView
import com.ralbetec.jalnoren.color.core.constant.GestureMode
import com.ralbetec.jalnoren.color.core.dress.GLThreadDispatcher
import com.ralbetec.jalnoren.color.core.helper.OperatorHelper
import com.ralbetec.jalnoren.color.core.manager.PaintSoundManager
import com.ralbetec.jalnoren.color.core.params.PaintResource
import com.ralbetec.jalnoren.color.core.scale.GestureCallback2
import com.ralbetec.jalnoren.color.core.scale.GestureHandler2
import com.ralbetec.jalnoren.color.core.scale.ScaleState
import com.ralbetec.jalnoren.color.core.state.ColorPaintState
import com.ralbetec.jalnoren.color.ui.view.palette.PaintToolResEnum
import com.ralbetec.jalnoren.color.util.collectIn
import com.ralbetec.jalnoren.color.util.safeRecycle
import com.ralbetec.jalnoren.color.util.helper.PaintHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

abstract class BasePaintGLSurfaceView<Render : BasePaintGLRender>(context: Context, set: AttributeSet?) :
    GLSurfaceView(context, set), GestureCallback2, IPaintSurfaceView {

    /**
     * 单次画布使用次数
     */
    override var onceOptionCount = 0

    /**
     * 协程相关
     */
    protected val mainSupervisorScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + globalCoroutineExceptionHandler)

    /**
     * GLThread调度器
     */
    protected val glThreadDispatcher by lazy { GLThreadDispatcher(this, mainSupervisorScope) }

    /**
     * 画布相机
     */
    protected val camera = GLCamera()

    /**
     * 手势相关回调
     */
    protected val gestureHandler by lazy { GestureHandler2(this, camera, this) }

    /**
     * render
     */
    val render: Render by lazy { createRender() }
    /**
     * Tap animation length in milliseconds: 200 when MagicHelper reports isAboveLevelHigh, else
     * 120. It is passed to render.onSingleTapUp, and the bucket animator runs 50 ms longer, so 250
     * or 170 ms.
     */
    protected open val animTime = 200L.takeIf { MagicHelper.getInstance().isAboveLevelHigh } ?: 120L

    /**
     * 操作类
     */
    val operatorHelper = OperatorHelper()

    /**
     * Order matters here: GLSurfaceView rejects the EGL setters once setRenderer has started the
     * GL thread, and renderMode needs that thread to exist, so it is set last.
     */
    init {
        setEGLContextClientVersion(2)
        setEGLConfigChooser(false)
        // Referencing glThreadDispatcher here forces its lazy creation during construction.
        setEGLWindowSurfaceFactory(glThreadDispatcher)
        // Reading render forces createRender() while the base constructor is still running, so a
        // subclass's own properties are not yet initialised when it runs.
        setRenderer(render)
        setOnTouchListener(gestureHandler)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    abstract fun createRender(): Render
    /**
     * Invoked on the UI thread with the raw tap coordinates, before the renderer sees the tap.
     */
    override var onClickListener: ((x: Float, y: Float) -> Unit)? = null

    override val paintStateFlow: StateFlow<ColorPaintState>
        get() = render.paintStateFlow

    val pickColorFlow: MutableStateFlow<String>
        get() = render.pickColorFlow

    override val scaleStateFlow: StateFlow<ScaleState>
        get() = gestureHandler.scaleState

    /**
     * Each read builds a new flow chain that drops repeated equal values and runs its upstream on
     * the main dispatcher.
     */
    override val nextFlow: Flow<Boolean>
        get() = render.nextStepTipFlow.distinctUntilChanged { old, new ->
            old == new
        }.cancellable().flowOn(Dispatchers.Main)

    /**
     * 点击动画
     */
    private var clickAnimator: ValueAnimator? = null

    /**
     * requestRender is called after queueEvent, so the GL thread runs the queued fill before it
     * draws the requested frame.
     */
    override fun onRandomPicker() {
        operatorHelper.modify()
        queueEvent {
            render.randomFill()
        }
        requestRender()
    }

    /**
     * Resets onceOptionCount only when the painting changed; otherwise the count is reported only
     * if the activity is finishing. The cast requires the view to be created with an Activity
     * context.
     */
    override fun onActivityPause() {
        cancelDrawAnimator()
        validAutoSave()
        if (render.paintStateFlow.value.hasChanged) {
            AioThemePoint.reportPageExitOptionCount(render.getPaintId(), onceOptionCount)
            onceOptionCount = 0
        } else {
            if ((context as Activity).isFinishing) {
                AioThemePoint.reportPageExitOptionCount(render.getPaintId(), onceOptionCount)
            }
        }
    }

    protected fun cancelDrawAnimator() {
        clickAnimator?.removeAllUpdateListeners()
        clickAnimator?.cancel()
    }

    /**
     * Both collectors run in mainSupervisorScope, which onDetachedFromWindow cancels.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        mainSupervisorScope.launch {
            AppGlobal.paintTouchModeFlow.collect { singleTouch ->
                gestureHandler.toggleSingleTouch(singleTouch)
            }
        }

        PaintHelper.paintModeFlow.collectIn(mainSupervisorScope) {
            gestureHandler.setPaintMode(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mainSupervisorScope.cancel()
        cancelDrawAnimator()
        PaintSoundManager.release()
    }

    /**
     * The camera is changed only inside queueEvent, on the same thread that draws with it.
     */
    override fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {
        GestureCallback2.DefaultImpls.onScale(this, scaleFactor, focusX, focusY)
        queueEvent {
            camera.onScale(scaleFactor, focusX, focusY)
            requestRender()
        }
    }

    override fun onActionUp() {
        queueEvent {
            render.onActionUp()
        }
        PaintSoundManager.stopAllBrushSound()
    }

    /**
     * Sound rules: no sound for a null resource or Seal. A start prepares the tool's sound at
     * volume 0. Spray plays its own sound. Other tools set volume from stroke length divided by
     * 100, capped at 1: a 30 px move gives 0.3, a 150 px move gives 1.0.
     */
    override fun onScroll(x1: Float, y1: Float, x2: Float, y2: Float, isStart: Boolean) {
        operatorHelper.modify()
        queueEvent {
            render.onBrushScroll(x2, y2, isStart)
            requestRender()
        }
        // Read on the UI thread, but onResourceSelected assigns it on the GL thread, so right
        // after a selection this can still be the previous resource.
        val currentResource = render.currentResource
        if (currentResource == null || currentResource.toolResEnum == PaintToolResEnum.Seal) {
            return
        }
        val soundId = currentResource.toolResEnum.soundId
        if (isStart) {
            PaintSoundManager.initSound(soundId, 0f, true)
            return
        }
        if (currentResource.toolResEnum == PaintToolResEnum.Spray) {
            PaintSoundManager.playSpraySound(soundId)
            return
        }
        val speed = distance(x1, y1, x2, y2)
        val volume = (speed / 100).coerceAtMost(1.0f)
        PaintSoundManager.playBrushSound(soundId, volume)
    }

    override fun onSingleTapUp(x: Float, y: Float) {
        onSingleTapUp(x, y, null)
    }


    /**
     * 缩放中心为画布中心
     */
    override fun onTouchScaleButton() {
        gestureHandler.customScale(width / 2f, height / 2f)
    }

    /**
     * render.onSingleTapUp on the GL thread decides whether the tap hit the canvas, and post
     * returns that result to the listener on the UI thread. Only a hit counts as an operation and
     * triggers vibration, sound and the redraw animation, which run on KidsThreadUtil.exeSubLoop.
     */
    override fun onSingleTapUp(x: Float, y: Float, onDoneListener: ((isDone: Boolean) -> Unit)?) {
        onClickListener?.invoke(x, y)
        queueEvent {
            operatorHelper.modify()
            val canvasClick = render.onSingleTapUp(x, y, animTime)
            if (!canvasClick) {
                post {
                    onDoneListener?.invoke(false)
                }
                return@queueEvent
            }
            post {
                onDoneListener?.invoke(true)
            }
            // Incremented on the GL thread here, while onClear, onRevoke and onActivityPause
            // change it on the UI thread.
            onceOptionCount += 1
            operatorHelper.modify()
            requestRender()
            KidsThreadUtil.exeSubLoop {
                if (UserManager.isVibrate()) {
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(28L)
                }
                val currentResource = render.currentResource
                if (currentResource != null) {
                    when (currentResource.moduleData.type) {
                        "bucket" -> {
                            //区域
                            SoundManager.getInstance().playPaint()
                            // Returning here also skips the final requestRender at the end of this
                            // block.
                            if (!isAttachedToWindow || render.isLowDevice()) {
                                return@exeSubLoop
                            }
                            //涂色会调用到该remove 和 cancel
                            clickAnimator?.removeAllUpdateListeners()
                            clickAnimator?.cancel()
                            // Each update from 0 to 1 requests a frame for the length of the
                            // animation.
                            clickAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                                duration = animTime + 50
                                interpolator = LinearInterpolator()
                                addUpdateListener {
                                    requestRender()
                                }
                                addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {

                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        // Requests one more frame 100 ms after the animation ends.
                                        KidsThreadUtil.subDelay({ requestRender() }, 100L)
                                    }

                                    override fun onAnimationCancel(animation: Animator) {

                                    }

                                    override fun onAnimationRepeat(animation: Animator) {

                                    }
                                })
                                start()
                            }
                        }

                        "seal" -> {
                            //印章
                            SoundManager.getInstance().play(SoundType.SealPaint)
                        }
                    }
                }
                requestRender()
            }
        }
    }

    /**
     * Any type other than "bucket", such as "seal" or "pen", uses Drawing gestures.
     */
    override fun onResourceSelected(resource: PaintResource) {
        if (resource.moduleData.type == "bucket") {
            gestureHandler.setCurrentGestureMode(
                GestureMode.Bucket
            )
        } else {
            gestureHandler.setCurrentGestureMode(GestureMode.Drawing)
        }
        queueEvent {
            render.currentResource = resource
        }
    }

    /**
     * Cancelling the dispatcher's children happens before super, which waits for the GL thread to
     * release the surface.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        //阻止msgQueue
        glThreadDispatcher.cancelChildren()
        super.surfaceDestroyed(holder)
    }

    /**
     * Counting restarts at zero after a clear.
     */
    override fun onClear() {
        onceOptionCount = 0
        operatorHelper.modify()
        queueEvent {
            render.clear()
            requestRender()
        }
    }

    override fun onActivityResume() {
        super.onActivityResume()
    }

    override fun onForward() {
        operatorHelper.modify()
        queueEvent {
            render.forward()
        }
        requestRender()
    }

    /**
     * 上报作品完成
     */
    protected fun reportFinish() {
        // Pen tools are reported by their size instead of their name.
        render.currentResource?.let { resource ->
            var name = resource.moduleData.name
            if (resource.moduleData.type == "pen") {
                name = resource.moduleData.size.toString()
            }
            AioClickPoint.reportPaintFinish(resource.toolResEnum.id, name)
        }
    }

    /**
     * The count never goes below zero, even when undoing more steps than were counted.
     */
    override fun onRevoke() {
        if (onceOptionCount > 0) {
            onceOptionCount -= 1
        }
        operatorHelper.modify()
        queueEvent {
            render.revoke()
        }
        requestRender()
    }

    /**
     * Main.immediate starts the coroutine at once when already on the main thread. The bitmap
     * saveRecord returns is recycled. The returned state is only the superclass state.
     */
    override fun onSaveInstanceState(): Parcelable? {
        operatorHelper.setSave()
        mainSupervisorScope.launch(Dispatchers.Main.immediate) {
            if (!render.paintStateFlow.value.hasRecord) {
                return@launch
            }
            render.saveRecord()?.run {
                safeRecycle()
            }
        }
        return super.onSaveInstanceState()
    }

    /**
     * 处理画布页面有修改后离屏就需要作存储记录操作
     */
    protected fun validAutoSave() {
        // setSave runs before the launch, so repeated calls before the save finishes do not start
        // another save.
        if (operatorHelper.canSave()) {
            operatorHelper.setSave()
            // NonCancellable detaches this job from mainSupervisorScope, so cancelling the scope
            // on detach does not abort a save in progress.
            mainSupervisorScope.launch(
                Dispatchers.Main.immediate + NonCancellable + globalCoroutineExceptionHandler
            ) {
                if (!render.paintStateFlow.value.hasChanged) {
                    return@launch
                }
                render.saveRecord(render.generateBitmap())?.run {
                    safeRecycle()
                }
            }
        }
    }
}
