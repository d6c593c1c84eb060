/*
 * Holds the coordinates and angle of one stroke point.
 */
package com.ralbetec.jalnoren.color.core.v2.records

import androidx.annotation.Keep

@Keep
data class BrushPointBean(
    val x: Float,
    val y: Float,
    val angle: Float
)
