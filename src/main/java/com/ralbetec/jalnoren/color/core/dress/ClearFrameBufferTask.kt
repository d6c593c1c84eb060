/*
 * Callable that clears the render's frame buffer each time it is invoked.
 */
package com.ralbetec.jalnoren.color.core.dress

class ClearFrameBufferTask(
    private val glRender: ModelPaintGLRender
) : () -> Unit {
    override fun invoke() {
        glRender.clearFrameBuffer()
    }
}
