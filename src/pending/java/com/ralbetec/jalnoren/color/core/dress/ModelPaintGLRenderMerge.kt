/*
 * Runs the full merge pass on the render. It allocates temporary mask and original frame buffers,
 * a line shader and two share bitmaps, then runs the mask, original, cover and line merges in that
 * order, and all four share these resources. Afterwards the temporary GL objects are disposed,
 * saving is launched on the IO dispatcher, and a rebuilt cover becomes the snapshot texture before
 * recording is handled and a paint change is notified.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import com.fenridex.gl.base.GLFrameBuffer
import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.shader.LineShader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModelPaintGLRenderMerge(
    private val glRender: ModelPaintGLRender,
    private val layerMap: LayerTreeMap<CompResHelper>
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(p1: CoroutineScope) = glRender.run {
        layerMap.apply {
            // The camera matrix is refreshed before any merge step draws with it.
            glCamera.updateMatrix()
            val maskFrameBuffer = GLFrameBuffer().resize(maxFrameBufferWidth, maxFrameBufferHeight)
            val orgFrameBuffer = GLFrameBuffer().resize(maxFrameBufferWidth, maxFrameBufferHeight)
            val lineShader = LineShader().apply { initialize() }
            val glShareBitmap = Bitmap.createBitmap(
                maxFrameBufferWidth, maxFrameBufferHeight,
                Bitmap.Config.ARGB_8888
            )
            // shareBitmap has the base size, while glShareBitmap matches the maximum frame buffer
            // size.
            val shareBitmap = Bitmap.createBitmap(baseWidth, baseHeight, Bitmap.Config.ARGB_8888)
            mergeMask(layerMap, maskFrameBuffer, orgFrameBuffer, glShareBitmap)
            mergeOrg(layerMap, lineShader, maskFrameBuffer, orgFrameBuffer, glShareBitmap, shareBitmap)
            mergeCover(layerMap, lineShader, maskFrameBuffer, orgFrameBuffer, glShareBitmap, shareBitmap)
            mergeLine(layerMap, lineShader, maskFrameBuffer, orgFrameBuffer, glShareBitmap, shareBitmap)
            // 回收所有可以回收的资源
            maskFrameBuffer.dispose()
            orgFrameBuffer.dispose()
            lineShader.dispose()
            // Saving is launched, not awaited, so it runs alongside building the cover.
            p1.launch(Dispatchers.IO, block = ModelPaintGLRenderSave(shareBitmap, glShareBitmap))
            // 预览图上色后的图片
            val coverBitmap = withContext(Dispatchers.IO, ModelPaintGLRenderBuildCover(glRender))
            // With no cover bitmap, the snapshot texture and snapshot save are both skipped.
            if (coverBitmap != null) {
                resourceHelper.setSnapshotTexture(OpenGLHelper.createTexture(coverBitmap))
                p1.launch(Dispatchers.IO, block = ModelPaintGLRenderSnapshot(coverBitmap))
            }
            glRender.handleRecordRender()
        }
        notifyPaintChanged(false)
    }

}
