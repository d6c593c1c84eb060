@file:JvmName("GLMath")

package com.fenridex.gl.base

import kotlin.math.sqrt

/**
 * Euclidean distance between two points.
 */
fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
    val dx = x2 - x1
    val dy = y2 - y1
    return sqrt(dx * dx + dy * dy)
}
