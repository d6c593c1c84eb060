/*
 * Combines the mask bitmap of every layer into one offscreen buffer, then draws that buffer into a
 * result buffer and reads it back as the new color bitmap and mask texture. Mask files load on the
 * IO dispatcher, while GL calls resume on the caller's dispatcher, so callers must run on the
 * thread holding the GL context. The merge shader lives only for this call and is disposed in the
 * finally block.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import android.opengl.GLES20
import com.fenridex.gl.base.GLFrameBuffer
import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper
import com.ralbetec.jalnoren.color.core.dress.shader.MergeMaskShader
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *@description: 合并图层，包含着色信息生成、bitmap存储和texture创建
 */
internal suspend fun CoroutineScope.mergeLayers(
    mergeFrameBuffer: GLFrameBuffer,
    layerMap: LayerTreeMap<CompResHelper>,
    render: ModelPaintGLRender,
    resultFrameBuffer: GLFrameBuffer,
    glShareBitmap: Bitmap
){
    // 合并各个层
    val mergeMaskShader = MergeMaskShader().apply { initialize() }
    try {
    // 清空合并缓冲区
    mergeFrameBuffer.use { render.clearFrameBuffer() }
    layerMap.values.forEach { layer ->
        val maskBitmap = withContext(Dispatchers.IO) { layer.loadMaskBitmap() } ?: return@forEach // 加载着色Bitmap
        val maskTexId = OpenGLHelper.createTexture(maskBitmap) // 建立遮罩纹理
        mergeMaskShader.setVertex(layer.getVertexArray(render.getBaseWidth(), render.getBaseHeight())) // 更新映射
        mergeFrameBuffer.use {
            GLES20.glEnable(GLES20.GL_BLEND)
            // This blend puts each premultiplied-alpha layer over earlier ones, so later map
            // values cover earlier ones; a source alpha of 0.25 keeps 75% of the destination.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            mergeMaskShader.onDrawFrame(maskTexId) // 合并到目标缓冲区
            GLES20.glDisable(GLES20.GL_BLEND)
        }
        OpenGLHelper.deleteTexture(maskTexId) // 删除资源
        // Recycling is safe here because the texture upload has already finished.
        launch(Dispatchers.IO) { maskBitmap.recycle() } // 回收
    }
    // 建立混色,使用混色器
    resultFrameBuffer.use {
        render.clearFrameBuffer()
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        render.commonFrameBufferShader.onDrawFrame(mergeFrameBuffer.textureId, render.glCamera.reverseYMatrix.values)
        GLES20.glDisable(GLES20.GL_BLEND)
    }
    // 结果输出到Bitmap并调整类型
    resultFrameBuffer.outputToBitmap(glShareBitmap)
    // Resizing to the base size gives a separate ARGB_8888 bitmap, so the shared read-back bitmap
    // is not stored.
    val resultBitmap = BitmapUtil.resizeBitmap(glShareBitmap, render.getBaseWidth(), render.getBaseHeight(), Bitmap.Config.ARGB_8888)
    // 替换新的painted,创建新的 colorTexture
    render.resourceHelper.setBitmap("color.png", resultBitmap)
    // 更新纹理对象
    val colorTexturePtr = OpenGLHelper.createLinearTexture(resultBitmap)
    render.resourceHelper.setMaskTexture(colorTexturePtr)
    } finally {
        // 释放操作shader
        mergeMaskShader.dispose()
    }
}
