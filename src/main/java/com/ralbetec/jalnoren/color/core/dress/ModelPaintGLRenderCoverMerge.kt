/*
 * Composites each layer's cover bitmap into the merge frame buffer, copies that into the result
 * buffer, reads it back into a bitmap and installs the resized result as the cover texture. Cover
 * bitmaps load on the IO dispatcher, while every GL call runs in the caller's context, which
 * therefore needs a current GL context.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import com.fenridex.gl.base.GLFrameBuffer
import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.shader.LineShader
import com.ralbetec.jalnoren.color.util.BitmapUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModelPaintGLRenderCoverMerge(
    private val mergeFrameBuffer: GLFrameBuffer,
    private val layerMap: LayerTreeMap<CompResHelper>,
    private val glRender: ModelPaintGLRender,
    private val textureShader: LineShader,
    private val resultFrameBuffer: GLFrameBuffer,
    private val glShareBitmap: Bitmap,
    private val shareBitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p: CoroutineScope) {
        // 先二次合成
        mergeFrameBuffer.use(ClearFrameBufferAction(glRender))
        layerMap.values.forEach {
            val coverBitmap = withContext(Dispatchers.IO, LoadCoverBitmap(it))
            // Layers whose cover fails to load are skipped and leave the merge buffer untouched.
            if (coverBitmap != null) {
                val textureId = OpenGLHelper.createTexture(coverBitmap)
                // The vertices place this layer's cover relative to the base width and height.
                val holder = it.getVertexArray(glRender.getBaseWidth(), glRender.getBaseHeight())
                textureShader.setVertex(holder)
                mergeFrameBuffer.use(DrawCoverTextureAction(textureShader, textureId, glRender))
                // The texture is needed only for this one draw, so it is deleted straight away.
                OpenGLHelper.deleteTexture(textureId)
                // Recycling is launched rather than awaited, so the loop moves on to the next
                // layer.
                p.launch(Dispatchers.IO, block = RecycleCoverBitmap(coverBitmap))
            }
        }
        // 再保存
        resultFrameBuffer.use(DrawMergeBufferAction(glRender, mergeFrameBuffer))
        resultFrameBuffer.outputToBitmap(glShareBitmap)
        val finalBitmap = BitmapUtil.resizeToBitmap(glShareBitmap, shareBitmap)
        // 处理完给预览图贴纹理
        val textureId = OpenGLHelper.createTexture(finalBitmap)
        glRender.resourceHelper.setCoverTexture(textureId)
    }
}
