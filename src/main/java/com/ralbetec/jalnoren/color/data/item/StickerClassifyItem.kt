/*
 * Groups sticker items under a named category, and isHolder marks a placeholder group.
 */
package com.ralbetec.jalnoren.color.data.item

data class StickerClassifyItem(
    val name: String,
    val contentList: List<StickerItem>,
    val isHolder: Boolean = false
)
