/*
 * Three canvas zoom levels with the fixed scale values 1, 2 and 4. The helpers cycle through the
 * levels, map any scale to one level, and collapse a scale to two levels for the dress-up canvas.
 */
package com.ralbetec.jalnoren.color.core.scale

/**
 * 画布缩放档位
 */
enum class ScaleState(val scaleValue: Float) {
    Small(1f),
    Medium(2f),
    ExtraLarge(4f);

    companion object {

        /**
         * 下一档缩放：Small -> Medium -> ExtraLarge -> Small
         */
        @JvmStatic
        fun getNextScaleLevel(state: ScaleState): ScaleState {
            return when (state) {
                Small -> Medium
                Medium -> ExtraLarge
                ExtraLarge -> Small
            }
        }

        /**
         * 缩放值所在的档位（不超过该值的最大档）
         */
        @JvmStatic
        fun getScaleLevel(scale: Float): ScaleState {
            return when {
                // Checks run from the largest level down, so 3.5 maps to Medium, 4.2 to
                // ExtraLarge, and anything under 2, including values below 1, falls through to
                // Small.
                scale >= ExtraLarge.scaleValue -> ExtraLarge
                scale >= Medium.scaleValue -> Medium
                else -> Small
            }
        }

        /**
         * 换装画布只有两档：放大过即为 Medium
         */
        @JvmStatic
        fun getScaleStateInDrawUp(scale: Float): ScaleState {
            return if (scale > Small.scaleValue) Medium else Small
        }
    }
}
