/*
 * Names one effect palette entry and its asset path.
 */
package com.ralbetec.jalnoren.color.data.item

/**
 * 特效调色板
 */
data class ColorPaletteEffectItem(
    val name: String,
    val path: String
) {
    /**
     * True only for the exact name effect_0.
     */
    val isNone: Boolean
        get() = name == "effect_0"
}
