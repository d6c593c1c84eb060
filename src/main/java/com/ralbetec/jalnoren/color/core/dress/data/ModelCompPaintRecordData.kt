/*
 * Builds paint records describing how a masked part of a model component is filled: with one
 * color, with two colors, or with an image path plus a color. Two factory functions turn either a
 * PickTexture choice or a stored Texture into a record. Along the way they set a numeric type and
 * replace a missing color with a fallback. isTheSame then compares two records by their paint
 * content alone.
 */
package com.ralbetec.jalnoren.color.core.dress.data

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.core.bean.PickTexture
import com.ralbetec.jalnoren.color.core.bean.Texture
import java.util.UUID

/**
 * recordId gets a new random UUID for each instance unless one is passed in, so two records with
 * identical paint still differ under data-class equals.
 */
@Keep
data class ModelCompPaintRecordData(
    val recordId: String = UUID.randomUUID().toString(),
    val type: Int = 1,
    @ColorInt val maskColor: Int = Color.WHITE,
    @ColorInt val drawColor: Int = Color.WHITE,
    @ColorInt val gradientColor: Int = Color.WHITE,
    val path: String? = null,
    val fillId: Long = -1L
) {
    companion object {

        // Int.MAX_VALUE marks a missing color
        private fun Int.validColorOrElse(@ColorInt other: Int = Color.YELLOW) = if (this == Int.MAX_VALUE)
            other else this

        /**
         * Maps each PickTexture subtype to type 1, 2 or 3. For Color, the one color fills both the
         * draw and gradient slots, so start and end match.
         */
        @JvmStatic
        fun ofPickTexture(
            texture: PickTexture,
            @ColorInt maskColor: Int,
            fillId: Long,
        ) = when (texture) {
            is PickTexture.Color -> {
                ModelCompPaintRecordData(
                    type = 1,
                    maskColor = maskColor,
                    drawColor = texture.color,
                    gradientColor = texture.color,
                    fillId = fillId
                )
            }
            is PickTexture.Gradient -> {
                ModelCompPaintRecordData(
                    type = 2,
                    maskColor = maskColor,
                    drawColor = texture.startColor,
                    gradientColor = texture.endColor,
                    fillId = fillId
                )
            }
            is PickTexture.Texture -> {
                ModelCompPaintRecordData(
                    type = 3,
                    maskColor = maskColor,
                    drawColor = texture.color.validColorOrElse(),
                    gradientColor = texture.color.validColorOrElse(),
                    path = texture.path,
                    fillId = fillId
                )
            }
        }

        /**
         * Keeps the texture's own type and path, and leaves fillId at its default of -1.
         */
        @JvmStatic
        fun ofTexture(texture: Texture, @ColorInt maskColor: Int): ModelCompPaintRecordData? =
            when (texture.type) {
                1 -> {
                    ModelCompPaintRecordData(
                        type = texture.type,
                        maskColor = maskColor,
                        drawColor = texture.color,
                        gradientColor = texture.color,
                        path = texture.path
                    )
                }
                2 -> {
                    ModelCompPaintRecordData(
                        type = texture.type,
                        maskColor = maskColor,
                        drawColor = texture.color,
                        gradientColor = texture.gradientColor,
                        path = texture.path
                    )
                }
                else -> {
                    // In this branch a missing gradient color falls back to the resolved draw
                    // color rather than yellow. So when both colors are missing, both slots end up
                    // yellow.
                    val color = texture.color.validColorOrElse()
                    ModelCompPaintRecordData(
                        type = texture.type,
                        maskColor = maskColor,
                        drawColor = color,
                        gradientColor = texture.gradientColor.validColorOrElse(color),
                        path = texture.path
                    )
                }
            }
    }

    /**
     * Compares only the paint fields and ignores recordId and fillId. Records made separately from
     * the same paint therefore count as the same, and null always gives false.
     */
    fun isTheSame(record: ModelCompPaintRecordData?): Boolean {
        if (record == null) return false
        return record.type == type
                && record.maskColor == maskColor
                && record.drawColor == drawColor
                && record.gradientColor == gradientColor
                && record.path == path
    }
}
