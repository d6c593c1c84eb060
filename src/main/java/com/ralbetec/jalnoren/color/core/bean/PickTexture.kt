/*
 * A closed set of fill choices: a texture with two colors, a start-to-end gradient, or one color.
 */
package com.ralbetec.jalnoren.color.core.bean

/**
 * 选择纹理
 */
sealed class PickTexture {
    data class Texture(val path: String, val color: Int, val gradientColor: Int) : PickTexture()
    data class Gradient(val startColor: Int, val endColor: Int) : PickTexture()
    data class Color(val color: Int) : PickTexture()
}
