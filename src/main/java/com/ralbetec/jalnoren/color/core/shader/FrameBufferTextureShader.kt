/*
 * Pairs an FboTextureShader with its own FrameBuffer: initFrameBuffer sizes the buffer,
 * withFrameBuffer runs a block through it, onDrawFrame draws its texture id with a matrix, and
 * outputBitmap reads it back.
 */
package com.ralbetec.jalnoren.color.core.shader

import android.graphics.Bitmap
import com.ralbetec.jalnoren.color.core.FrameBuffer

class FrameBufferTextureShader : FboTextureShader() {
    val frameBuffer = FrameBuffer()

    fun getTextureId(): Int {
        return frameBuffer.getTextureId()
    }

    fun initFrameBuffer(width: Int, height: Int) {
        frameBuffer.initFrameBuffer(width, height)
    }

    fun onDrawFrame(matrix: FloatArray) {
        super.onDrawFrame(frameBuffer.getTextureId(), matrix)
    }

    fun outputBitmap(): Bitmap? {
        return frameBuffer.outputBitmap()
    }

    fun withFrameBuffer(block: () -> Unit) {
        frameBuffer.withBuffer(block)
    }

}
