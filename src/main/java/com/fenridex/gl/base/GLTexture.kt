/*
 * Holds one texture id and the size of the last uploaded bitmap. init must run first. bind must
 * then come before setWrap, setFilter and texImage2D, which act on whatever texture is bound to
 * GL_TEXTURE_2D. All calls need a current GL context.
 */
package com.fenridex.gl.base

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

/**
 * One GL 2D texture: create, bind, set sampling, upload a bitmap, delete.
 */
class GLTexture {
    var textureId = 0
        private set
    var width = 0
        private set
    var height = 0
        private set

    fun init() {
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
    }

    fun bind() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
    }

    fun unbind() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    fun setWrap(wrap: Int = GLES20.GL_CLAMP_TO_EDGE) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap)
    }

    fun setFilter(minFilter: Int, magFilter: Int) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
    }

    fun texImage2D(bitmap: Bitmap) {
        width = bitmap.width
        height = bitmap.height
        // Uploads at level 0 with border 0; GLUtils picks the format and type from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    }

    fun dispose() {
        // Only the id is cleared; width and height keep the last upload's size.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            textureId = 0
        }
    }
}
