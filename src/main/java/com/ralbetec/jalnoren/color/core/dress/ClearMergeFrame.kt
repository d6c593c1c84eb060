/*
 * Callable that delegates to render.clearFrameBuffer and behaves the same as ClearMaskFrame.
 */
package com.ralbetec.jalnoren.color.core.dress

/**
 * 清空当前帧缓冲。
 */
internal class ClearMergeFrame(
    private val render: ModelPaintGLRender
) : () -> Unit {
    override fun invoke() {
        render.clearFrameBuffer()
    }
}
