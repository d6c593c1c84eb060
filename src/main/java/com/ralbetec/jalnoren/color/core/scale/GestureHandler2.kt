/*
 * onTouch passes every event to the ScaleGestureDetector first, then follows one gesture from
 * ACTION_DOWN using fields that each down resets. Pinch scaling and the scale animations both go
 * through updateScale, which keeps currentScale and scaleState in step. Touches are consumed and
 * ignored while an animation runs. A stroke opens with the first onScroll that has true and closes
 * with a single onActionUp. That call comes through endStroke when a second finger, a pinch or a
 * cancel cuts the stroke short.
 */
package com.ralbetec.jalnoren.color.core.scale

import android.animation.ValueAnimator
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import com.fenridex.gl.base.GLCamera
import com.ralbetec.jalnoren.color.core.constant.GestureMode
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 画布手势：单指点击填色、单指涂画或拖动画布、双指缩放与拖动。
 *
 * 缩放值通过 [GestureCallback2.onScale] 交给画布（以绝对缩放值），拖动直接在 GL 线程上平移相机。
 * 单指拖动在画笔模式（[GestureMode.Drawing]，且未开启单指移动画布）下作为笔画，否则拖动画布。
 */
class GestureHandler2(
    private val view: View,
    private val camera: GLCamera,
    private val callback: GestureCallback2
) : View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    private val scaleGestureDetector = ScaleGestureDetector(view.context, this)
    /**
     * Distance a finger must travel from the down point before a move counts as a drag; smaller
     * moves keep the gesture a tap.
     */
    private val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop

    private val _scaleState = MutableStateFlow(ScaleState.Small)
    val scaleState: StateFlow<ScaleState> = _scaleState

    private var singleTouch = false
    private var paintMode = PaintMode.Normal
    private var gestureMode = GestureMode.Bucket

    /**
     * Absolute scale last sent to the callback. Pinch factors multiply it and customScale animates
     * from it.
     */
    private var currentScale = ScaleState.Small.scaleValue
    private var scaleAnimator: ValueAnimator? = null

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Once the slop is passed this stays set until the next down, so a finger that drifts back to
     * its start still does not tap.
     */
    private var moved = false
    /**
     * Set for the rest of the gesture once a second finger lands. After that, the remaining finger
     * only pans, and lifting it neither taps nor draws.
     */
    private var multiPointer = false
    private var drawing = false

    /**
     * 单指移动画布（手形工具）
     */
    fun toggleSingleTouch(singleTouch: Boolean) {
        this.singleTouch = singleTouch
    }

    fun setPaintMode(paintMode: PaintMode) {
        this.paintMode = paintMode
        // Leaving painting mode resets the gesture mode to Bucket, so single-finger drags pan
        // again.
        if (paintMode == PaintMode.Normal) {
            gestureMode = GestureMode.Bucket
        }
    }

    fun setCurrentGestureMode(mode: GestureMode) {
        gestureMode = mode
    }

    private val isDrawingMode: Boolean
        get() = !singleTouch && gestureMode == GestureMode.Drawing

    /**
     * 以 (x, y) 为中心切换到下一档缩放
     */
    fun customScale(x: Float, y: Float) {
        // Moves from the level that holds currentScale to the next one; what comes after the last
        // level is decided by ScaleState.
        val next = ScaleState.getNextScaleLevel(ScaleState.getScaleLevel(currentScale))
        animateScale(currentScale, next.scaleValue, x, y)
    }

    /**
     * 进入画布时的缩放动画
     */
    fun enterScale(x: Float, y: Float) {
        // Always starts from 0.5, whatever currentScale is, and animates up to Small's value.
        animateScale(0.5f, ScaleState.Small.scaleValue, x, y)
    }

    private fun animateScale(from: Float, to: Float, x: Float, y: Float) {
        // The previous animator is cancelled so two animations never write currentScale at the
        // same time.
        scaleAnimator?.cancel()
        scaleAnimator = ValueAnimator.ofFloat(from, to).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                // Each frame goes through updateScale, so currentScale follows the animation and a
                // later pinch continues from the value it ended on.
                updateScale(it.animatedValue as Float, x, y)
            }
            start()
        }
    }

    private fun updateScale(scale: Float, focusX: Float, focusY: Float) {
        currentScale = scale
        callback.onScale(scale, focusX, focusY)
        _scaleState.value = ScaleState.getScaleLevel(scale)
    }

    private fun translate(dx: Float, dy: Float) {
        // The camera is moved on the GL thread through queueEvent. A view that is not a
        // GLSurfaceView drops the pan.
        val glView = view as? GLSurfaceView ?: return
        // Screen y grows downward while GL y grows upward.
        glView.queueEvent { camera.onTranslation(dx, -dy) }
        glView.requestRender()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // While a scale animation runs, every touch is consumed before the detector or the gesture
        // fields see it.
        if (scaleAnimator?.isRunning == true) return true
        // The detector sees each event first, so onScale can fire on the same two-finger
        // ACTION_MOVE that the branch below turns into a pan by the focus shift.
        scaleGestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                moved = false
                multiPointer = false
                drawing = false
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                multiPointer = true
                endStroke()
                // lastX and lastY move to the centroid of all fingers, so the next move pans by
                // how far the centroid shifts instead of jumping.
                lastX = focusX(event)
                lastY = focusY(event)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // The remaining finger keeps panning from where it is.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }

            MotionEvent.ACTION_MOVE -> {
                if (multiPointer) {
                    val fx = focusX(event)
                    val fy = focusY(event)
                    translate(fx - lastX, fy - lastY)
                    lastX = fx
                    lastY = fy
                    return true
                }
                // Example with a touchSlop of 8: a move 5 px right and 3 px down is ignored. Once
                // either axis reaches 8 the gesture becomes a drag. The first segment then starts
                // from the down point, so no distance is lost.
                if (!moved && abs(event.x - downX) < touchSlop && abs(event.y - downY) < touchSlop) {
                    return true
                }
                moved = true
                if (isDrawingMode) {
                    // !drawing is true only for the first segment, which tells the callback to
                    // begin a new stroke.
                    callback.onScroll(lastX, lastY, event.x, event.y, !drawing)
                    drawing = true
                } else {
                    translate(event.x - lastX, event.y - lastY)
                }
                lastX = event.x
                lastY = event.y
            }

            MotionEvent.ACTION_UP -> {
                if (drawing) {
                    endStroke()
                } else if (!multiPointer && !moved) {
                    if (isDrawingMode) {
                        // A tap with a brush draws a single dot.
                        callback.onScroll(event.x, event.y, event.x, event.y, true)
                        callback.onActionUp()
                    } else {
                        callback.onSingleTapUp(event.x, event.y)
                    }
                }
            }

            // A cancel closes any open stroke and never produces a tap.
            MotionEvent.ACTION_CANCEL -> endStroke()
        }
        return true
    }

    /**
     * Guarded by drawing, so repeated calls from pointer down, scale begin, up or cancel send
     * onActionUp at most once per stroke.
     */
    private fun endStroke() {
        if (drawing) {
            drawing = false
            callback.onActionUp()
        }
    }

    /**
     * Average x of all pointers in the event; for ACTION_POINTER_DOWN this includes the finger
     * just added.
     */
    private fun focusX(event: MotionEvent): Float {
        var sum = 0f
        for (i in 0 until event.pointerCount) sum += event.getX(i)
        return sum / event.pointerCount
    }

    private fun focusY(event: MotionEvent): Float {
        var sum = 0f
        for (i in 0 until event.pointerCount) sum += event.getY(i)
        return sum / event.pointerCount
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // scaleFactor is relative to the previous scale event, so multiplying it into currentScale
        // builds up the pinch. For example, 2.0 with a factor of 1.1 becomes 2.2 before being
        // clamped between Small's and ExtraLarge's values.
        val scale = (currentScale * detector.scaleFactor)
            .coerceIn(ScaleState.Small.scaleValue, ScaleState.ExtraLarge.scaleValue)
        updateScale(scale, detector.focusX, detector.focusY)
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // A pinch that starts mid-stroke closes the stroke, so the brush does not keep drawing
        // under two fingers.
        endStroke()
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }
}
