/*
 * Draws a component's cover texture as a background with the shared background shader, blending it
 * over what is already in the frame. Its texture coordinates come from comparing the background's
 * aspect ratio with the view's. They are recomputed only when the view size changes and are kept
 * in a float buffer between frames.
 */
package com.ralbetec.jalnoren.color.core.dress.layer

import android.opengl.GLES20
import com.ralbetec.jalnoren.color.core.constant.DrawConstant
import com.ralbetec.jalnoren.color.core.dress.bean.ComponentResBean
import com.ralbetec.jalnoren.color.core.dress.shader.ShareShaderHelper
import com.ralbetec.jalnoren.color.core.helper.ColorRenderHelper
import com.ralbetec.jalnoren.color.core.helper.OpenGLHelper

/**
 * 背景
 */
class ModelBackgroundLayer(
    resBean: ComponentResBean,
    shareShaderHelper: ShareShaderHelper,
    private val renderHelper: ColorRenderHelper
) : ModelCompLayer(resBean, shareShaderHelper) {

    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * 单位矩阵
     */
    private val identifyMatrix = DrawConstant.IDENTITY_MATRIX.copyOf()
    /**
     * Starts from the default coordinates and is replaced by adjustCoordinate whenever the view
     * size changes.
     */
    private var coordinateBuffer =
        OpenGLHelper.createFloatBuffer(DrawConstant.DEFAULT_COORDINATE.copyOf())

    private fun adjustCoordinate(viewWidth: Int, viewHeight: Int) {
        // Skips the work when the size is unchanged; the first draw computes the coordinates
        // unless the view is 0 by 0.
        if (this.viewWidth == viewWidth && this.viewHeight == viewHeight) {
            return
        }
        this.viewWidth = viewWidth
        this.viewHeight = viewHeight

        var left = 0F
        var bottom = 0F
        var right: Float
        var top: Float
        val width = viewWidth.toFloat()
        val height = viewHeight.toFloat()
        val backgroundWidth = resBean.width.toFloat()
        val backgroundHeight = resBean.height.toFloat()
        // The first branch handles a background wider than the view. In the other branch, a
        // 100x200 background in a 100x100 view gives widthScale 0.5, so top is 0.5 while left and
        // right stay 0 and 1.
        if (backgroundWidth / backgroundHeight > width / height) {
            bottom = 0f
            val heightScale = width / backgroundWidth * backgroundHeight / height
            top = 1f + (heightScale - 1f) / 2f * 2f
            left = (backgroundWidth * (height / backgroundHeight) / width - 1f) / 2f
            right = 1f - left
        } else {
            left = 0f
            val widthScale = backgroundWidth * (height / backgroundHeight) / width
            top = 1f + (widthScale - 1f) / 2f * 2f
            right = 1f
        }
        // Pairs follow the same left-bottom, left-top, right-bottom, right-top order that the
        // shader receives.
        val coordinate = floatArrayOf(
            left, bottom,
            left, top,
            right, bottom,
            right, top
        )
        coordinateBuffer = OpenGLHelper.createFloatBuffer(coordinate)
    }

    fun onBackgroundDraw() {
        adjustCoordinate(renderHelper.viewWidth, renderHelper.viewHeight)

        val bgTexShader = shareShaderHelper.getBgTexShader()
        GLES20.glEnable(GLES20.GL_BLEND)
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha sources.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        bgTexShader.setCoordinate(coordinateBuffer)
        bgTexShader.onDrawFrame(
            resourceHelper.getCoverTextureId(), identifyMatrix
        )
        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
