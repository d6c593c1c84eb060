/*
 * Wraps one off-screen OpenGL framebuffer with a single color texture. initFrameBuffer creates
 * them at a given size and must come first. withBuffer sends drawing into the framebuffer and then
 * restores the screen viewport, and outputBitmap reads the texture back.
 */
package com.ralbetec.jalnoren.color.core

import android.graphics.Bitmap
import android.opengl.GLES20
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import java.nio.IntBuffer

class FrameBuffer {
    private val textureIds = IntArray(1)
    private val frameBufferHandle = IntArray(1)
    /**
     * Holds x, y, width and height as GL_VIEWPORT returns them, so viewPortRight and
     * viewPortBottom are really a width and a height.
     */
    private val screenViewPort = IntBuffer.allocate(4)//用于记录屏幕原来的画布位置和大小

    fun getTextureId() = textureIds[0]

    private var width = 1

    private var height = 1

    private val viewPortLeft: Int
        get() = screenViewPort[0]
    private val viewPortTop: Int
        get() = screenViewPort[1]
    private val viewPortRight: Int
        get() = screenViewPort[2]
    private val viewPortBottom: Int
        get() = screenViewPort[3]

    fun initFrameBuffer(width: Int, height: Int) {
        this.width = width
        this.height = height
        // An id above zero means a texture or FBO already exists, and it is deleted before new
        // ones are created at the new size.
        if (textureIds[0] > 0) {
            OpenGLHelper.deleteTexture(textureIds[0])
        }
        if (frameBufferHandle[0] > 0) {
            OpenGLHelper.deleteFbo(frameBufferHandle[0])
        }
        // The screen viewport is captured here, while the default framebuffer is bound, so that
        // withBuffer can restore it.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, screenViewPort)
        OpenGLHelper.createFbo(frameBufferHandle, textureIds, width, height)
    }

    fun outputBitmap(): Bitmap? {
        return OpenGLHelper.outputBitmap(getTextureId(), width, height)
    }

    fun withBuffer(block: () -> Unit) {
        //绑定
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle[0])
        GLES20.glViewport(0, 0, width, height)
        OpenGLHelper.validFrameBuffer()
        block.invoke()
        //解绑
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        // Restoring is skipped when the saved viewport equals (0, 0, width, height), because
        // glViewport was already set to exactly that.
        if (viewPortLeft != 0 || viewPortTop != 0 || viewPortRight != width || viewPortBottom != height) {
            GLES20.glViewport(viewPortLeft, viewPortTop, viewPortRight, viewPortBottom)
        }
    }
}
