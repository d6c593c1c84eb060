/*
 * Draws a component's cover texture with the shared texture shader as the layer's whole frame,
 * using premultiplied-alpha blending.
 */
package com.ralbetec.jalnoren.color.core.dress.layer

import android.opengl.GLES20
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.shader.ShareShaderHelper

/**
 * 组件图层，负责封面绘制
 *
 */
open class ModelCompLayer(
    resBean: ComponentResBean,
    protected val shareShaderHelper: ShareShaderHelper
) : BaseLayer(resBean) {

    override fun onDrawFrame(mvpMatrix: FloatArray) {
        val shader = shareShaderHelper.texShader

        shader.setVertex(vertexBuffer)

        GLES20.glEnable(GLES20.GL_BLEND)
        // Blending is left enabled after the draw, unlike ModelPaintLayer.onDrawFrame, which turns
        // it off at the end.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        shader.onDrawFrame(resourceHelper.getCoverTextureId(), mvpMatrix)
    }
}
