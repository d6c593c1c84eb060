/*
 * Renders one colorable part layer and keeps its fill history in a ComponentPaintStack. The stack
 * is seeded by load with the layer's area colors and earlier records. After that, fillColor,
 * onForward, onRevoke and onClear change it, and every draw method replays its colorStack with one
 * coloring pass per record. onDrawFrame draws cover, fills and outline in that fixed order, while
 * drawCover, drawColor and drawLine let a caller do the same steps separately. pickMaskColor maps
 * a canvas-wide ratio into this layer's quad and reads the mask color there, returning null when
 * the point falls outside the quad or hits no color.
 */
package com.ralbetec.jalnoren.color.core.dress.layer

import android.opengl.GLES20
import com.jalnoren.app.AppGlobal
import com.jalnoren.utils.KidsAppUtil
import com.ralbetec.jalnoren.color.core.FrameBuffer
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.shader.ShareShaderHelper
import com.ralbetec.jalnoren.color.core.dress.stack.ComponentPaintStack
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper
import com.ralbetec.jalnoren.color.core.v2.records.BucketPaintRecord

/**
 * 部件图层，负责彩稿绘制
 *
 */
class ModelPaintLayer(
    resBean: ComponentResBean,
    private val shareShaderHelper: ShareShaderHelper
) : BaseLayer(resBean) {

    /**
     * Fill history: colorStack is what the color passes replay in order, and drawFaceColors picks
     * the blusher textures.
     */
    private val layerStack = ComponentPaintStack(resourceHelper)

    /**
     * 将比例坐标转换为元素内部的比例坐标，不在元素内部时返回 null
     */
    private fun getInSelfRatio(ratio: FloatArray): FloatArray? {
        val hx = ratio[0]
        val hy = ratio[1]

        // Bounds come from the quad's vertex x at indices 0 and 4 and y at indices 1 and 7, each
        // passed through OpenGLHelper before comparing.
        val dx1 = OpenGLHelper.normalizedX(vertexArray[0])
        val dx2 = OpenGLHelper.normalizedX(vertexArray[4])
        val dy1 = OpenGLHelper.normalizedY(vertexArray[1])
        val dy2 = OpenGLHelper.normalizedY(vertexArray[7])

        // Bounds are inclusive, so a point on the edge maps to 0 or 1. For example, with dx1 =
        // 0.2, dx2 = 0.6 and hx = 0.3, the local x is (0.3 - 0.2) / 0.4 = 0.25. If dx1 > dx2, no
        // point passes and null is returned.
        if (dx1 <= hx && hx <= dx2 && dy1 <= hy && hy <= dy2) {
            return floatArrayOf(
                (hx - dx1) / (dx2 - dx1),
                (hy - dy1) / (dy2 - dy1)
            )
        }

        return null
    }

    fun drawBlusher(mvpMatrix: FloatArray, index: Int) {
        val textures = resourceHelper.getBlusherTexture(layerStack.drawFaceColors)
        // With no blusher textures the shader is not even bound.
        if (textures.isEmpty()) return

        val shader = shareShaderHelper.blusherShader
        shader.setVertex(vertexBuffer)
        // Each blusher texture is drawn once with the same index and matrix.
        for (textureId in textures) {
            shader.onDrawFrame(textureId, index, mvpMatrix)
        }
    }

    /**
     * 绘制彩稿
     */
    fun drawColor(mvpMatrix: FloatArray) {
        val stack = layerStack.colorStack
        val shader = shareShaderHelper.coloringShader
        val maskTextureId = resourceHelper.getMaskTextureId()
        val orgTextureId = resourceHelper.getOrgTextureId()
        shader.setVertex(vertexBuffer)
        // In test mode a per-level override from AppGlobal.layerRepeatMap wins, and a level
        // missing from the map falls back to resourceHelper.repeat.
        val repeat = if (KidsAppUtil.isAppTestMode()) {
            AppGlobal.layerRepeatMap[resBean.level] ?: resourceHelper.repeat
        } else resourceHelper.repeat

        log("渲染内容：layer = %s stack = %s repeat = %s", name, stack.size, repeat)
        // Records draw in stack order, so later records paint over earlier ones.
        stack.forEach {
            shader.onDrawFrame(
                mvpMatrix,
                maskTextureId,
                orgTextureId,
                it,
                repeat,
                resourceHelper.renderRatio
            )
        }
    }

    /**
     * 绘制封面
     */
    fun drawCover(mvpMatrix: FloatArray) {
        val shader = shareShaderHelper.lineShader
        shader.setVertex(vertexBuffer)
        shader.onDrawFrame(resourceHelper.getCoverTextureId(), mvpMatrix)
    }

    /**
     * 绘制描边
     */
    fun drawLine(mvpMatrix: FloatArray) {
        val shader = shareShaderHelper.lineShader
        shader.setVertex(vertexBuffer)
        shader.onDrawFrame(resourceHelper.getLineTextureId(), mvpMatrix)
    }

    /**
     * Takes the record only when its mask color is one of this layer's area colors; false means
     * nothing was pushed and the stack is unchanged.
     */
    fun fillColor(record: BucketPaintRecord): Boolean {
        if (resourceHelper.areaHelper.containColorInArea(record.maskColor)) {
            log("上色处理， color = %s", Integer.toHexString(record.maskColor))
            layerStack.push(record)
            return true
        }
        return false
    }

    fun getAllColors(): List<Int> {
        return resourceHelper.areaHelper.getImageAreaColors()
    }

    suspend fun load(width: Int, height: Int, originStack: List<BucketPaintRecord>) {
        // The stack is initialised only after the base load and gets this layer's area colors plus
        // the records passed in as originStack.
        super.load(width, height)
        layerStack.init(resourceHelper.areaHelper.getImageAreaColors(), originStack)
    }

    fun onClear() {
        log("清空处理")
        layerStack.clear()
    }

    /**
     * Uses a single blend state for all three steps: cover first, then fills, then the outline on
     * top, so the line texture is never covered by color.
     */
    override fun onDrawFrame(mvpMatrix: FloatArray) {
        val stack = layerStack.colorStack
        val shader = shareShaderHelper.coloringShader
        val lineShader = shareShaderHelper.lineShader
        shader.setVertex(vertexBuffer)
        lineShader.setVertex(vertexBuffer)

        GLES20.glEnable(GLES20.GL_BLEND)
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the "over" blend for textures whose color is
        // already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        //绘制封面
        lineShader.onDrawFrame(resourceHelper.getCoverTextureId(), mvpMatrix)

        val maskTextureId = resourceHelper.getMaskTextureId()
        val orgTextureId = resourceHelper.getOrgTextureId()

        val repeat = if (KidsAppUtil.isAppTestMode()) {
            AppGlobal.layerRepeatMap[resBean.level] ?: resourceHelper.repeat
        } else resourceHelper.repeat

        log("渲染内容：layer = %s stack = %s repeat = %s", name, stack.size, repeat)
        //绘制填色内容
        stack.forEach {
            shader.onDrawFrame(
                mvpMatrix,
                maskTextureId,
                orgTextureId,
                it,
                repeat,
                resourceHelper.renderRatio
            )
        }

        //绘制描边
        lineShader.onDrawFrame(resourceHelper.getLineTextureId(), mvpMatrix)

        // Blending is turned off so later drawing does not inherit it.
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    fun onForward(record: BucketPaintRecord) {
        // Logs only when the stack reports that the record was restored.
        if (layerStack.forward(record)) {
            log("恢复处理")
        }
    }

    fun onRevoke(recordId: String) {
        // Removal is by record id; an id the stack rejects changes nothing and logs nothing.
        if (layerStack.pop(recordId)) {
            log("回退处理，record = %s", recordId)
        }
    }

    /**
     * 获取部件位置的区域颜色
     */
    fun pickAreaColors(): List<Int> {
        return resourceHelper.areaHelper.getImageAreaColors()
    }

    /**
     * 根据比例坐标获取部件位置的颜色
     */
    fun pickMaskColor(ratioArr: FloatArray): Int? {
        val adjustRatio = getInSelfRatio(ratioArr) ?: return null
        // -1 from getMaskColor means no area at that point, so it becomes null like an outside
        // hit.
        val maskColor = resourceHelper.getMaskColor(adjustRatio[0], adjustRatio[1]).takeIf {
            it != -1
        } ?: return null

        log("上色处理，选择的位置颜色 %s = #%s", name, Integer.toHexString(maskColor))
        return maskColor
    }

    override fun subTag(): String {
        return "组件涂色: ${resBean.name}"
    }

    /**
     * 绘制彩稿
     */
    fun drawColor(
        mvpMatrix: FloatArray,
        frameBuffer: FrameBuffer,
        materialFrameBuffer: FrameBuffer,
        baseRenderRatio: Float
    ) {
        val stack = layerStack.colorStack
        val colorShader = shareShaderHelper.dressUpColorShader
        val mixShader = shareShaderHelper.dressUpMaterialShader
        val baseShader = shareShaderHelper.dressUpMaterialFboShader
        val maskTextureId = resourceHelper.getMaskTextureId()
        val orgTextureId = resourceHelper.getOrgTextureId()
        colorShader.setVertex(vertexBuffer)

        val repeat = if (KidsAppUtil.isAppTestMode()) {
            // Outside test mode this path always uses 4, not resourceHelper.repeat as the other
            // draws do.
            AppGlobal.layerRepeatMap[resBean.level] ?: 4
        } else 4
        log("渲染内容：layer = %s stack = %s repeat = %s", name, stack.size, repeat)
        // The texture id is read once, since every record renders into the same frameBuffer before
        // it is composited.
        val subTextureId = frameBuffer.textureId
        stack.forEach {
            //绘制填色内容
            frameBuffer.withBuffer {
                GLES20.glEnable(GLES20.GL_BLEND)
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                colorShader.onDrawFrame(
                    mvpMatrix,
                    maskTextureId,
                    orgTextureId,
                    it,
                    repeat,
                    resourceHelper.renderRatio
                )
                GLES20.glDisable(GLES20.GL_BLEND)
            }

            // 类型 3 的记录带有素材贴图
            val materialTexId = if (it.type == 3) {
                // A texture id of -1, either because the record is not type 3 or because
                // getDecorateTex returned -1, selects the plain composite below.
                shareShaderHelper.texManager.getDecorateTex(it.texPath)
            } else -1

            if (materialTexId == -1) {
                // Without a material, frameBuffer's texture is drawn straight into
                // materialFrameBuffer.
                materialFrameBuffer.withBuffer {
                    GLES20.glEnable(GLES20.GL_BLEND)
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                    baseShader.onDrawFrame(
                        subTextureId,
                        mvpMatrix
                    )
                    GLES20.glDisable(GLES20.GL_BLEND)
                }
            } else {
                materialFrameBuffer.withBuffer {
                    GLES20.glEnable(GLES20.GL_BLEND)
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
                    // With a material, mixShader combines the material texture with frameBuffer's
                    // texture, scaled by baseRenderRatio rather than the layer's own renderRatio.
                    mixShader.onDrawFrame(
                        mvpMatrix,
                        materialTexId,
                        subTextureId,
                        baseRenderRatio
                    )
                    GLES20.glDisable(GLES20.GL_BLEND)
                }
            }
        }
    }
}
