/*
 * Callback contract through which a gesture handler reports scale, scroll and tap results to its
 * owner and asks it for the view centre, scroll speed and offset, and content offset. Only
 * onScaleChanged, onScroll and onSingleTapUp have default bodies, which do nothing. Redraws go
 * through requestRender, and main-thread work through runTaskOnMain and cancelTaskOnMain.
 */
package com.ralbetec.jalnoren.color.core.scale

import android.graphics.PointF

/**
 * [GestureHandler] 的回调：缩放、滚动、点击与主线程任务
 */
interface IGestureCallback {

    /**
     * 视图中心点（像素）
     */
    val viewCenterPoint: PointF

    fun onScale(scale: Float, scaleState: ScaleState)

    fun onScaleStart(scaleFactor: Float, focusX: Float, focusY: Float)

    /**
     * 缩放动画每帧回调，返回当前缩放值
     */
    fun onScaleAnimUpdate(
        isScroll: Boolean,
        scale: Float,
        outArrayX: Float,
        outArrayY: Float,
        startScreenX: Float,
        startScreenY: Float,
        endScreenX: Float,
        endScreenY: Float
    ): Float

    fun onScaleChanged(state: ScaleState) {}

    fun onScroll(x: Float, y: Float) {}

    fun onSingleTapUp(x: Float, y: Float) {}

    fun getScrollSpeed(): Float

    fun getScrollOffset(): FloatArray

    /**
     * 内容的垂直偏移（OpenGL 单位）
     */
    fun contentVerticalOffset(): Float

    fun requestRender()

    fun runTaskOnMain(runnable: Runnable)

    fun cancelTaskOnMain(runnable: Runnable)
}
