/*
 * Wraps the GLES20 calls the renderer needs: textures from bitmaps, linked shader programs,
 * framebuffers with a color texture, and reading a texture back into a Bitmap. The GL calls need a
 * current context on the calling thread. createTexture and createFbo leave GL_TEXTURE_2D unbound,
 * and createFbo also leaves framebuffer 0 bound, so callers bind what they draw with themselves.
 * The remaining helpers convert view ratios with a top-left origin into GL's -1..1 space with y up
 * and back, and split an ARGB int into float channels.
 */
package com.ralbetec.jalnoren.color.core.helper

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * OpenGL ES 2.0 工具：纹理、程序、FBO、读回位图与坐标换算
 */
object OpenGLHelper {

    private const val TAG = "OpenGLHelper"

    /**
     * 由位图创建纹理（最近点采样，保证蒙版颜色不被插值）
     */
    @JvmStatic
    fun createTexture(bitmap: Bitmap): Int = createTexture(bitmap, GLES20.GL_NEAREST)

    /**
     * 由位图创建纹理（线性采样）
     */
    fun createLinearTexture(bitmap: Bitmap): Int = createTexture(bitmap, GLES20.GL_LINEAR)

    /**
     * The texture is bound first so setTextureParams and texImage2D apply to it, then unbound so
     * later GL calls cannot change it by accident. The texture takes the bitmap's size and format,
     * and the bitmap is not recycled here.
     */
    private fun createTexture(bitmap: Bitmap, filter: Int): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        setTextureParams(filter)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return textures[0]
    }

    private fun setTextureParams(filter: Int) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter)
        // Clamping keeps edge texels from blending with the opposite edge. ES 2.0 also requires it
        // for textures whose sizes are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }

    /**
     * 删除纹理，id 不大于 0 时忽略
     */
    fun deleteTexture(textureId: Int) {
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        }
    }

    fun createFloatBuffer(array: FloatArray): FloatBuffer {
        // Four bytes per float; for example, an 8-float vertex array takes 32 bytes. A direct
        // buffer in native byte order is what GL vertex calls read.
        val buffer = ByteBuffer.allocateDirect(array.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        buffer.put(array)
        // put leaves the position at the end, so it is rewound here. Without the rewind, GL would
        // read from past the data.
        buffer.position(0)
        return buffer
    }

    /**
     * 编译并链接程序，失败返回 0
     */
    fun createProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode)
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode)
        // GL ignores glDeleteShader(0), so deleting both also handles the case where only one
        // shader failed to compile.
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader)
            GLES20.glDeleteShader(fragmentShader)
            return 0
        }
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        // The shaders are owned by the program once linked.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        // The shaders were already flagged for deletion above, so deleting a failed program frees
        // them too. Zero is the only failure value callers see.
        if (status[0] == 0) {
            Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    /**
     * On compile failure it logs the info log, deletes the shader and returns 0, which
     * createProgram treats as failure.
     */
    private fun loadShader(type: Int, code: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, code)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    /**
     * 创建帧缓冲及其颜色纹理，写入 [frameBufferHandle][0] 与 [textureIds][0]
     */
    fun createFbo(frameBufferHandle: IntArray, textureIds: IntArray, width: Int, height: Int) {
        // Callers pass one-element arrays that receive the new ids. The texture is allocated with
        // null data, so its contents are undefined until something is drawn into it.
        GLES20.glGenFramebuffers(1, frameBufferHandle, 0)
        GLES20.glGenTextures(1, textureIds, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
        setTextureParams(GLES20.GL_LINEAR)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
        )
        // The framebuffer must be bound for glFramebufferTexture2D to attach the texture to it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle[0])
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureIds[0], 0
        )
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Only the framebuffer is deleted. The color texture from createFbo has to be freed separately
     * with deleteTexture.
     */
    fun deleteFbo(frameBufferId: Int) {
        if (frameBufferId > 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(frameBufferId), 0)
        }
    }

    /**
     * 检查当前绑定的帧缓冲是否完整
     */
    fun validFrameBuffer(): Boolean {
        // Checks whichever framebuffer is bound at the moment, so call it between binding and
        // unbinding; with 0 bound it checks the default framebuffer.
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "frame buffer incomplete: $status")
            return false
        }
        return true
    }

    /**
     * 将纹理内容读回为新位图
     */
    fun outputBitmap(textureId: Int, width: Int, height: Int): Bitmap? {
        // Returns null for a missing texture or an empty size, because Bitmap.createBitmap throws
        // on zero or negative dimensions.
        if (textureId <= 0 || width <= 0 || height <= 0) {
            return null
        }
        return outputBitmap(textureId, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
    }

    /**
     * 将纹理内容按 [bitmap] 的尺寸读回到该位图中并返回它
     */
    fun outputBitmap(textureId: Int, bitmap: Bitmap): Bitmap {
        // ES 2.0 can read pixels only from a framebuffer, not straight from a texture. The texture
        // is therefore attached to a temporary framebuffer that is deleted once the read is done.
        // The read covers the bitmap's width and height from GL's origin.
        val width = bitmap.width
        val height = bitmap.height
        val fbo = IntArray(1)
        GLES20.glGenFramebuffers(1, fbo, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0])
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, textureId, 0
        )
        // Four bytes per RGBA pixel, so a 100x50 bitmap needs 20000 bytes. glReadPixels fills rows
        // starting from GL's bottom row at y = 0.
        val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glDeleteFramebuffers(1, fbo, 0)
        buffer.position(0)
        // The bytes are copied as they are. RGBA byte order in memory matches ARGB_8888's pixel
        // layout on Android, so no channel swap is needed.
        bitmap.copyPixelsFromBuffer(buffer)
        return bitmap
    }

    /**
     * 视图比例坐标 (0..1, 左上为原点) 转 OpenGL 坐标 (-1..1, y 向上)
     */
    fun convertGlVertex(xRatio: Float, yRatio: Float): FloatArray {
        // Example: ratio (0.25, 0.25) gives GL (-0.5, 0.5); the centre (0.5, 0.5) gives (0, 0).
        return floatArrayOf(xRatio * 2f - 1f, 1f - yRatio * 2f)
    }

    /**
     * OpenGL x (-1..1) 转比例 (0..1)
     */
    fun normalizedX(glX: Float): Float = (glX + 1f) / 2f

    /**
     * OpenGL y (-1..1, 向上) 转比例 (0..1, 向下)
     */
    fun normalizedY(glY: Float): Float = (1f - glY) / 2f

    /**
     * ARGB 颜色转 rgba 浮点数组
     */
    fun convertColor(color: Int, colorArr: FloatArray) {
        // Each 0..255 channel is divided by 255; for example, 0x80FF0000 gives r 1, g 0, b 0 and a
        // about 0.502. colorArr is written in place and needs at least four slots.
        colorArr[0] = Color.red(color) / 255f
        colorArr[1] = Color.green(color) / 255f
        colorArr[2] = Color.blue(color) / 255f
        colorArr[3] = Color.alpha(color) / 255f
    }
}
