package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerPaintItem

/**
 * @param items List<DiyStickerPaintItem>
 */
data class StickerDataUIState(
    val items: List<DiyStickerPaintItem>
) : PageUiState
