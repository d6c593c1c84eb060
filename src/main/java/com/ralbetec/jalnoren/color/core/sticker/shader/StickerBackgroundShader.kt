/*
 * Renders a sticker background pass: both shader sources are read from app assets on each property
 * read, and render runs the base render first, then binds the param's texture id as uMaskTexture
 * on unit 0 and draws one quad.
 */
package com.ralbetec.jalnoren.color.core.sticker.shader

import android.opengl.GLES20
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.params.TextureRenderParam
import com.ralbetec.jalnoren.color.core.shader.BaseShader2
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

class StickerBackgroundShader : BaseShader2<TextureRenderParam>() {
    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext().decodeAssetsContent("gles/diy/sticker_bg_shader.frag")
    }

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext().decodeAssetsContent("gles/diy/sticker_shader.vert")
    }

    override fun render(param: TextureRenderParam) {
        super.render(param)
        program.setTexture("uMaskTexture", param.texId, 0)
        // Four strip vertices give triangles 0-1-2 and 1-2-3, which make a single quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }
}
