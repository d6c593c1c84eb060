/*
 * Defines what a coloring surface offers its screen: state flows for paint and scale, tap entry
 * points taking raw screen coordinates, undo, redo, clear, random-fill, texture and scale
 * commands, and lifecycle hooks.
 */
package com.ralbetec.jalnoren.color.core

import com.ralbetec.jalnoren.color.core.params.PaintResource
import com.ralbetec.jalnoren.color.core.scale.ScaleState
import com.ralbetec.jalnoren.color.core.state.ColorPaintState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IPaintSurfaceView {

    var onClickListener: ((Float, Float) -> Unit)?

    val paintStateFlow: StateFlow<ColorPaintState>

    val scaleStateFlow: StateFlow<ScaleState>

    val onceOptionCount: Int

    val nextFlow: Flow<Boolean>

    fun onSingleTapUp(rawX: Float, rawY: Float)

    /**
     * By default this overload does nothing and never invokes the callback, so an implementer that
     * overrides only the two-argument version ignores taps routed here.
     */
    fun onSingleTapUp(rawX: Float, rawY: Float, callback: ((Boolean) -> Unit)? = null) {}

    /**
     * 撤回动作
     */
    fun onRevoke()

    /**
     * 前进动作
     */
    fun onForward()

    /**
     * 清空涂色
     */
    fun onClear()

    /**
     * 随机涂色
     */
    fun onRandomPicker()

    /**
     * 切换涂色贴图
     * @param resource 当前选中的贴图资源
     */
    fun onResourceSelected(resource: PaintResource) {}

    /**
     * 点击放大缩小功能
     */
    fun onTouchScaleButton()

    /**
     * 通知页面:页面回到前台
     */
    fun onActivityResume() {}

    /**
     * 通知页面:页面进入后台
     */
    fun onActivityPause() {}
}
