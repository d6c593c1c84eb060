/*
 * Turns raw touch events into drag, fling, pinch-zoom and animated zoom calls on an
 * IGestureCallback. onTouchEvent tracks whether one finger (Drag) or a second pointer (Zone) is
 * down and feeds the event to the GestureDetector or the ScaleGestureDetector, dropping events
 * while a zoom animation runs. Pinch zoom keeps currentScale between the Small and ExtraLarge
 * scale values. Animated zooms either drive currentScale straight from one value to another, or
 * pass a 0..1 fraction to the callback's onScaleAnimUpdate, which returns the scale. Flings run on
 * a Scroller that FlingRunnable polls, handing itself back to runTaskOnMain until the scroller
 * stops.
 */
package com.ralbetec.jalnoren.color.core.scale

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import com.superdo.magina.autolayout.AutoLayout
import kotlin.math.max
import kotlin.math.min

/**
 * 处理手势操作
 */
@Deprecated("old")
class GestureHandler(context: Context, private val gestureCallback: IGestureCallback, private val scaleStateConverter: ((contentScale: Float) -> ScaleState)? = null) :
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    private val scaleGestureDetector = ScaleGestureDetector(context, this)
    /**
     * The main-looper Handler makes the detector's internal timing messages run on the main
     * thread.
     */
    private val gestureDetector = GestureDetector(context, this, Handler(Looper.getMainLooper()))
    private val scroller: Scroller = Scroller(context)
    /**
     * There is one instance, so the cancelTaskOnMain calls in onDown and onScroll stop the same
     * runnable that onFling and run() hand over.
     */
    private val flingRunnable = FlingRunnable()

    /**
     * Set in onDown and cleared once a tap is reported, so each down reports at most one tap.
     */
    private var isDown = false
    private var isScale = false
    /**
     * Holds the last fling position. FlingRunnable subtracts the scroller position from it to get
     * each frame's delta.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    private var state = GestureState.None
    /**
     * True from animator start until end or cancel. While it is true, onTouchEvent drops input.
     */
    private var inScaleAnim = false

    /**
     * These bounds clamp pinch zoom only. Animated zooms are not clamped here.
     */
    private val minScale = ScaleState.Small.scaleValue
    private val maxScale = ScaleState.ExtraLarge.scaleValue
    private var currentScale = 1.0f

    /**
     * 是否直接按缩放值执行缩放动画
     */
    private val enableMineAnim = true

    private var zoomValueAnimator: ValueAnimator? = null

    /**
     * Listeners are removed before cancel, so the old animator's cancel callback does not run. The
     * next animator's start callback sets inScaleAnim again.
     */
    private fun cancelScaleAim() {
        zoomValueAnimator?.removeAllListeners()
        zoomValueAnimator?.removeAllUpdateListeners()
        zoomValueAnimator?.cancel()
        zoomValueAnimator = null
    }

    private fun getCurrentScaleState() = scaleStateConverter?.invoke(currentScale) ?: ScaleState.getScaleLevel(currentScale)

    /**
     * Animates currentScale itself and reports every frame through onScale. For example, 1.0 to
     * the next level's value over 500 ms.
     */
    private fun handleScaleAnim(from: Float, to: Float) {
        cancelScaleAim()
        zoomValueAnimator = ValueAnimator.ofFloat(from, to).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                currentScale = value
                gestureCallback.onScale(value, getCurrentScaleState())
            }
        }
        playZoomAnimImpl()
    }

    /**
     * Call this after zoomValueAnimator is assigned. It adds the decelerating curve, the 500 ms
     * duration and the inScaleAnim tracking to whichever animator is current.
     */
    private fun playZoomAnimImpl() {
        zoomValueAnimator?.interpolator = DecelerateInterpolator()
        zoomValueAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                inScaleAnim = false
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                inScaleAnim = false
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                inScaleAnim = true
            }
        })
        zoomValueAnimator?.duration = 500
        zoomValueAnimator?.start()
    }

    /**
     * Steps to the next scale level around the view centre. enableMineAnim is a constant true, so
     * the first branch runs.
     */
    fun customScale() {

        val viewCenterPoint = gestureCallback.viewCenterPoint
        val currentAnimScale = getCurrentScaleState()
        val nextAnimScale = ScaleState.getNextScaleLevel(currentAnimScale)

        if (enableMineAnim) {
            // onScaleStart comes before the animation, so the callback has the focus point before
            // the first onScale frame.
            gestureCallback.onScaleStart(currentScale, viewCenterPoint.x, viewCenterPoint.y)
            //执行缩放动画
            handleScaleAnim(currentScale, nextAnimScale.scaleValue)
        } else {
            handleScaleAnim((currentAnimScale == ScaleState.Small), currentAnimScale.scaleValue, nextAnimScale.scaleValue)
        }
    }

    /**
     * 进入时的缩放
     */
    fun enterScale() {
        // Animates the entry from 0.5 to the Small scale value around the view centre.
        val viewCenterPoint = gestureCallback.viewCenterPoint
        if (enableMineAnim) {
            gestureCallback.onScaleStart(0.5f, viewCenterPoint.x, viewCenterPoint.y)
            //执行缩放动画
            handleScaleAnim(0.5f, ScaleState.Small.scaleValue)
        } else {
            handleScaleAnim(false, 0.5f, ScaleState.Small.scaleValue)
        }
    }

    /**
     * 聚焦主体
     */
    fun modelFocus() {
        val contentOffset = gestureCallback.contentVerticalOffset()
        when {
            // The first branch whose ratio is exceeded wins. For example, a ratio of 0.65 gives
            // focusY = -0.75 - contentOffset, and exactly 0.5 falls to -0.6.
            AutoLayout.getWidthHeightRatio() > 0.68f ->
                handleScaleAnim(false, currentScale, ScaleState.Medium.scaleValue, 0f, -0.8f - contentOffset)
            AutoLayout.getWidthHeightRatio() > 0.6f ->
                handleScaleAnim(false, currentScale, ScaleState.Medium.scaleValue, 0f, -0.75f - contentOffset)
            AutoLayout.getWidthHeightRatio() > 0.5f ->
                handleScaleAnim(false, currentScale, ScaleState.Medium.scaleValue, 0f, -0.7f - contentOffset)
            else ->
                handleScaleAnim(false, currentScale, ScaleState.Medium.scaleValue, 0f, -0.6f - contentOffset)
        }
    }

    /**
     * 复位手势
     */
    fun modelReset() {
        // Uses the callback-driven animation with reset = true, back to the Small scale value.
        handleScaleAnim(true, currentScale, ScaleState.Small.scaleValue)
    }

    override fun onDown(e: MotionEvent): Boolean {
        isDown = true
        gestureCallback.cancelTaskOnMain(flingRunnable)
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // With no start event, the pointer count counts as 0, so only the end event must be
        // single-pointer.
        val startPointerCount = e1?.pointerCount ?: 0
        val endPointerCount = e2.pointerCount
        if (startPointerCount <= 1 && endPointerCount <= 1) {
            offsetX = e2.x
            offsetY = e2.y
            val left = offsetX
            val top = offsetY
            val scrollSpeed = gestureCallback.getScrollSpeed()
            // The velocity is divided by getScrollSpeed. The bounds run from 0 to twice the start
            // coordinate, so e2.x = 300 limits X to 0..600.
            scroller.fling(
                    offsetX.toInt(),
                    offsetY.toInt(),
                    (velocityX / scrollSpeed).toInt(),
                    (velocityY / scrollSpeed).toInt(),
                    (left - left).toInt(),
                    (left + left).toInt(),
                    (top - top).toInt(),
                    (top + top).toInt())
            gestureCallback.runTaskOnMain(flingRunnable)
        }
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    /**
     * Scaling compounds. For example, 1.0 times a factor of 1.1 gives 1.1, which is then clamped
     * to [minScale, maxScale].
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        currentScale *= detector.scaleFactor
        currentScale = min(max(minScale, currentScale), maxScale)
        gestureCallback.onScale(currentScale, getCurrentScaleState())
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        isScale = true
        // The pinch focus becomes the zoom anchor passed to the callback.
        gestureCallback.onScaleStart(currentScale, detector.focusX, detector.focusY)
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        isScale = false

    }

    /**
     * A drag stops any fling. distanceX is the previous position minus the current one, so
     * negating it gives the finger's X movement. Y is passed unchanged.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        gestureCallback.cancelTaskOnMain(flingRunnable)
        gestureCallback.onScroll(-distanceX, distanceY)
        return true
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (isDown) {
            gestureCallback.onSingleTapUp(e.x, e.y)
            isDown = false
        }
        return false
    }

    /**
     * ACTION_DOWN is compared with the raw action, since the first pointer has no index bits. The
     * pointer actions use actionMasked.
     */
    fun onTouchEvent(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            state = GestureState.Drag
        } else if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            state = GestureState.Zone
        } else if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            // After a second pointer lifts, state stays None and no detector gets events until the
            // next ACTION_DOWN.
            state = GestureState.None
        }

        // The state is updated before this check, so it stays correct while the animation drops
        // events.
        if (inScaleAnim) {
            return
        }
        if (state == GestureState.Drag) {
            gestureDetector.onTouchEvent(event)
        } else if (state == GestureState.Zone) {
            scaleGestureDetector.onTouchEvent(event)
        }
    }

    fun reset() {
        handleScaleAnim(true, currentScale, ScaleState.Small.scaleValue)
    }

    fun toggleScale(target: ScaleState) {
        val viewCenterPoint = gestureCallback.viewCenterPoint
        // The focus Y is fixed at 0 here, unlike customScale, which uses the centre's Y.
        gestureCallback.onScaleStart(currentScale, viewCenterPoint.x, 0f)
        handleScaleAnim(currentScale, target.scaleValue)
    }

    private fun handleScaleAnim(reset: Boolean, from: Float, to: Float, focusX: Float = 0f, focusY: Float = 0f) {
        // The scroll offset is taken once, before the animation, so every frame computes from the
        // same starting scroll.
        val scroll = gestureCallback.getScrollOffset()
        val mScrollX = scroll[0]
        val mScrollY = scroll[1]
        cancelScaleAim()
        zoomValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float

                // The animator runs from 0 to 1 as a fraction. The callback maps it with from, to
                // and the focus, and its return value becomes currentScale.
                currentScale = gestureCallback.onScaleAnimUpdate(reset, value, mScrollX, mScrollY, focusX, focusY, from, to)
                gestureCallback.requestRender()
                gestureCallback.onScaleChanged(getCurrentScaleState())
            }
        }
        playZoomAnimImpl()
    }

    private enum class GestureState { None, Zone, Drag }


    inner class FlingRunnable : Runnable {

        override fun run() {
            // Stops reposting once the scroller has finished or yields no new position.
            if (scroller.isFinished || !scroller.computeScrollOffset()) {
                return
            }
            // For example, offsetX 300 and currX 320 give dx = -20, which onScroll receives as
            // +20.
            val dx: Float = (offsetX - (scroller.currX.toFloat() * 1.0f))

            val dy: Float = (offsetY - (scroller.currY.toFloat() * 1.0f))

            offsetX = (scroller.currX.toFloat() * 1.0f)
            offsetY = (scroller.currY.toFloat() * 1.0f)

            gestureCallback.onScroll(-dx, dy)
            // Reposts itself for the next step. onDown or onScroll cancels it.
            gestureCallback.runTaskOnMain(this)
        }
    }
}
