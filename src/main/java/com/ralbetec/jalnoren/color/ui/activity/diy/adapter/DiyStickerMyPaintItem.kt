package com.ralbetec.jalnoren.color.ui.activity.diy.adapter

/**
 * Row data for the paints list; lastUpdate toggles the row's lastTime view.
 */
data class DiyStickerMyPaintItem(
    val paintId: String,
    val previewPath: String,
    val lastUpdate: Boolean = false
)
