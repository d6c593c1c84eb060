/*
 * Owns one frame buffer object and the texture attached as its colour target. resize must run
 * before use or any pixel read; until then, and after dispose, both ids and the size are 0. use
 * binds the buffer around a block, outputToBitmap reads pixels through use, and outputBitmap
 * creates a matching bitmap for it. Every method issues GLES20 calls, so each needs a current GL
 * context on the calling thread.
 */
package com.fenridex.gl.base

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * An off-screen frame buffer with one RGBA colour texture. use {} draws into it and restores the
 * previously bound frame buffer and viewport.
 */
class GLFrameBuffer {
    var frameBufferId = 0
        private set
    var textureId = 0
        private set
    var width = 0
        private set
    var height = 0
        private set

    /**
     * (Re)creates the buffer at the given size; returns this.
     */
    fun resize(width: Int, height: Int): GLFrameBuffer {
        // If the size is unchanged and the objects already exist, nothing is reallocated and the
        // current contents stay.
        if (width == this.width && height == this.height && frameBufferId != 0) return this
        // Deletes any old objects. dispose also zeroes the size, which the next two lines set
        // again.
        dispose()
        this.width = width
        this.height = height
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // A null source only allocates storage of width*height*4 bytes with undefined contents;
        // for example, 256x128 gives 131072 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        // Afterwards the texture and frame buffer bindings are left at 0, not at whatever the
        // caller had bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glGenFramebuffers(1, ids, 0)
        frameBufferId = ids[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        return this
    }

    /**
     * The saved binding and viewport are restored in finally, so they come back even if block
     * throws, and nested use calls unwind in order. The block's result is returned.
     */
    fun <R> use(block: () -> R): R {
        val previous = IntArray(1)
        val viewport = IntArray(4)
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId)
        GLES20.glViewport(0, 0, width, height)
        try {
            return block()
        } finally {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0])
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3])
        }
    }

    /**
     * Reads the buffer's pixels into the bitmap (its size should match the buffer's).
     */
    fun outputToBitmap(bitmap: Bitmap) {
        // Four bytes per pixel: a 100x50 buffer needs 20000 bytes.
        val pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
        use {
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        }
        // copyPixelsFromBuffer reads from the buffer's position, so the position is reset to 0
        // first.
        pixels.rewind()
        // GL returns the bottom row first, so the bitmap's first row is the buffer's bottom row. A
        // bitmap needing more bytes than the buffer holds makes the copy throw.
        bitmap.copyPixelsFromBuffer(pixels)
    }

    fun outputBitmap(): Bitmap {
        // createBitmap rejects a size of 0, so an unsized buffer yields an empty 1x1 bitmap and
        // the read is skipped.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        if (width > 0 && height > 0) outputToBitmap(bitmap)
        return bitmap
    }

    fun dispose() {
        // Only nonzero ids are deleted, so a second dispose does nothing; resize can then build
        // new objects.
        if (frameBufferId != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferId), 0)
            frameBufferId = 0
        }
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
        width = 0
        height = 0
    }
}
