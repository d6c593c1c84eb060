/*
 * Draws one four-vertex triangle strip that mixes a mask texture with an original image texture,
 * using the selected, gradient and mask colors from a BucketRenderParam. For texture-type colors
 * it can add decorate textures. The TexManager given at construction turns decorate paths into
 * texture ids. render runs after super.render, binds the available units, sets the uniforms and
 * draws. It then deactivates units 0 and 1, and unit 2 when a decorate texture was bound, before
 * calling useProgram(false).
 */
package com.ralbetec.jalnoren.color.core.shader

import android.opengl.GLES20
import com.fenridex.gl.base.GLColor
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.core.constant.ColorType
import com.ralbetec.jalnoren.color.core.dress.TexManager
import com.ralbetec.jalnoren.color.core.params.BucketRenderParam
import com.ralbetec.jalnoren.color.util.decodeAssetsContent

/**
 * The class is open so subclasses can reuse render; decorate lookups use the constructor's
 * TexManager rather than one carried in the param.
 */
open class DrawShader(private val texManager: TexManager) : BaseShader2<BucketRenderParam>() {

    /**
     * These color holders are reused across renders and overwritten from the param each time.
     */
    private val selectColor = GLColor()
    private val gradientColor = GLColor()
    private val selectMaskColor = GLColor()

    override val fragmentShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/mix_color.frag")
    }

    override val vertexShaderCode: String get() {
        return BBModuleManager.getContext()
            .decodeAssetsContent("gles/mix_color.vert")
    }

    /*
    * 需要一个mask纹理和一个原图纹理
    * mask纹理渲染时，需要mask的颜色
    * */
    override fun render(param: BucketRenderParam) {
        super.render(param)
        program.setTexture("uMaskTexture", param.maskTexId, 0)
        program.setTexture("uOrgTexture", param.orgTexId, 1)
        var hasDecorate = false
        var hasDecorate2 = false
        
        // Decorate textures are looked up only for ColorType.TEXTURE; other types draw with both
        // decorate alphas at 0.
        if (param.type == ColorType.TEXTURE) {
            val decorateTex = texManager.getDecorateTex(param.texPath)
            // An id above zero is required, and the sampler is bound only if the program declares
            // the uniform; otherwise the matching flag stays false.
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
        program.glUniform1f("uDecorateAlpha", if (hasDecorate) 1f else 0f)
        program.glUniform1f("uDecorate2Alpha", if (hasDecorate2) 1f else 0f)
        // The three colors are copied into the reused GLColor holders and uploaded as vec4 values;
        // the ratio and original alpha go as single floats.
        program.glUniform1f("uOrgRatio", param.renderRatio)
        selectColor.setColor(param.drawColor)
        program.glUniform4fv("uSelectColor", selectColor.values())
        gradientColor.setColor(param.gradientColor)
        program.glUniform4fv("uGradientColor", gradientColor.values())
        selectMaskColor.setColor(param.maskColor)
        program.glUniform4fv("uSelectMaskColor", selectMaskColor.values())
        program.glUniform1f("uOrgAlpha", param.orgAlpha)

        //将数据传递到GPU之后，剩下的就是进行绘制了，4表示顶点的数量
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Units 0 and 1 are deactivated after every draw, and unit 2 only when hasDecorate is
        // true.
        program.inActiveTexture(0)
        program.inActiveTexture(1)
        if (hasDecorate) {
            program.inActiveTexture(2)
        }
        program.useProgram(false)
    }
}
