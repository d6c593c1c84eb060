/*
 * Wraps a clear of the render's frame buffer as a no-argument callable.
 */
package com.ralbetec.jalnoren.color.core.dress

class ClearFrameBufferAction(
    private val glRender: ModelPaintGLRender
) : () -> Unit {
    override fun invoke() {
        glRender.clearFrameBuffer()
    }
}
