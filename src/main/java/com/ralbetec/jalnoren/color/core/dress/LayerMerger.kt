/*
 * Flattens every layer in the tree map into one texture. Each layer's bitmap is loaded on the IO
 * dispatcher, uploaded, and blended into the merge buffer in iteration order, so later layers
 * cover earlier ones. The merged texture is then copied, Y-flipped, into the result buffer, read
 * back, resized and installed as the original texture. Only the bitmap load moves to IO, so the GL
 * calls run on the caller's dispatcher, which needs a current GL context.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import android.opengl.GLES20
import com.fenridex.gl.base.GLFrameBuffer
import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.shader.LineShader
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LayerMerger(
    private val mergeFrameBuffer: GLFrameBuffer,
    private val layerMap: LayerTreeMap<CompResHelper>,
    private val render: ModelPaintGLRender,
    private val textureShader: LineShader,
    private val resultFrameBuffer: GLFrameBuffer,
    private val glShareBitmap: Bitmap,
    private val shareBitmap: Bitmap
) {
    /**
     * The scope is used only to recycle layer bitmaps, so those recycle jobs can still be running
     * after merge returns.
     */
    suspend fun merge(scope: CoroutineScope) {
        mergeFrameBuffer.use {
            render.clearFrameBuffer()
        }
        for (entry in layerMap) {
            val compRes = entry.value
            val image = withContext(Dispatchers.IO) {
                compRes.loadOrgBitmap()
            } ?: continue
            val textureId = OpenGLHelper.createTexture(image)
            // The vertex array places this layer within the base width and height of the canvas.
            val vertex = compRes.getVertexArray(render.getBaseWidth(), render.getBaseHeight())
            textureShader.setVertex(vertex)
            // Draw each layer on top of the previous ones into the merge buffer
            mergeFrameBuffer.use {
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                textureShader.onDrawFrame(textureId, render.glCamera.identifyMatrix.values)
                GLES20.glDisable(GLES20.GL_BLEND)
            }
            // Each texture is deleted straight after its draw, so only one layer texture exists at
            // a time.
            OpenGLHelper.deleteTexture(textureId)

            // Recycling waits until after upload and draw, because the texture was built from this
            // bitmap.
            scope.launch(Dispatchers.IO) {
                image.recycle()
            }
        }
        resultFrameBuffer.use {
            render.clearFrameBuffer()
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            render.commonFrameBufferShader.onDrawFrame(
                mergeFrameBuffer.textureId,
                render.glCamera.reverseYMatrix.values
            )
            GLES20.glDisable(GLES20.GL_BLEND)
        }
        // The result pixels go into glShareBitmap, which is then resized into shareBitmap before
        // it is uploaded as the new texture.
        resultFrameBuffer.outputToBitmap(glShareBitmap)
        val resizeToBitmap = BitmapUtil.resizeToBitmap(glShareBitmap, shareBitmap)
        val textureId = OpenGLHelper.createTexture(resizeToBitmap)
        render.resourceHelper.setOrgTexture(textureId)
    }
}
