/*
 * Draws one four-vertex triangle strip that blends a mask texture with an original image texture,
 * using the selected, gradient and mask colors plus a center point, radius and time progress from
 * a BucketAnimRenderParam. The shader sources are read again from assets each time the code
 * properties are read. render runs after super.render and binds the mask and original textures to
 * units 0 and 1. For texture-type colors it can also bind decorate textures to units 2 and 3. It
 * then sets the uniforms, draws, and ends with useProgram(false).
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.fenridex.gl.base.GLColor
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.constant.ColorType
import com.ralbetec.jalnoren.color.core.params.BucketAnimRenderParam
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

class DrawAnimShader : BaseShader2<BucketAnimRenderParam>() {

    /**
     * These color holders are reused: each render overwrites them from the param before upload, so
     * no GLColor is created per frame.
     */
    private val selectColor = GLColor()
    private val gradientColor = GLColor()
    private val selectMaskColor = GLColor()

    /**
     * This is a getter, not a stored value, so every read loads the asset text through the module
     * context.
     */
    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/mix_anim_shader.frag")
    }

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/mix_anim_shader.vert")
    }

    /*
    * 需要一个mask纹理和一个原图纹理
    * mask纹理渲染时，需要mask的颜色
    * */
    override fun render(param: BucketAnimRenderParam) {
        super.render(param)
        val texManager = param.texManager

        program.setTexture("uMaskTexture", param.maskTexId, 0)
        program.setTexture("uOrgTexture", param.orgTexId, 1)
        // These flags record whether a decorate texture was actually bound, and they drive the
        // alpha uniforms below; they stay false for any type other than ColorType.TEXTURE.
        var hasDecorate = false
        var hasDecorate2 = false
        if (param.type == ColorType.TEXTURE) {
            val decorateTex = texManager.getDecorateTex(param.texPath)
            // An id of zero or less counts as no texture, and the sampler is bound only when the
            // compiled program declares that uniform.
            if (decorateTex > 0 && program.checkUniformLocation("uDecorateTexture")) {
                program.setTexture("uDecorateTexture", decorateTex, 2)
                hasDecorate = true
            }
            val decorateTex2 = texManager.getDecorateTex(param.decTexPath)
            if (decorateTex2 > 0 && program.checkUniformLocation("uDecorate2Texture")) {
                program.setTexture("uDecorate2Texture", decorateTex2, 3)
                hasDecorate2 = true
            }
        }
        // Each alpha is either 1 or 0; for example, if texPath yields id 5 and decTexPath yields
        // 0, uDecorateAlpha is 1 and uDecorate2Alpha is 0.
        program.glUniform1f("uDecorateAlpha", if (hasDecorate) 1f else 0f)
        program.glUniform1f("uDecorate2Alpha", if (hasDecorate2) 1f else 0f)


        program.glUniform1f("uOrgRatio", param.renderRatio)
        selectColor.setColor(param.drawColor)
        program.glUniform4fv("uSelectColor", selectColor.values())
        gradientColor.setColor(param.gradientColor)
        program.glUniform4fv("uGradientColor", gradientColor.values())
        selectMaskColor.setColor(param.maskColor)
        program.glUniform4fv("uSelectMaskColor", selectMaskColor.values())
        // The animation uniforms are set only in this shader: centerPoint goes as a vec2, while
        // radius and timeProgress go as single floats.
        program.glUniform2fv("uCenterPoint", param.centerPoint)
        program.glUniform1f("uRadius", param.radius)
        program.glUniform1f("uProgress", param.timeProgress)
        program.glUniform1f("uOrgAlpha", param.orgAlpha)
        //将数据传递到GPU之后，剩下的就是进行绘制了，4表示顶点的数量
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // This must follow glDrawArrays, since the draw uses the textures and uniforms set on this
        // program.
        program.useProgram(false)
    }
}
