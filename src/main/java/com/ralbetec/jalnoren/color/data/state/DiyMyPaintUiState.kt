/*
 * Sealed page state for DIY my-paint content, holding either model dress-up items or sticker
 * items, never both.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.ui.activity.diy.adapter.DiyStickerMyPaintItem
import com.ralbetec.jalnoren.color.ui.popup.diy.adapter.ModelDressUpItem

sealed class DiyMyPaintUiState : PageUiState {
    data class Model(val items: List<ModelDressUpItem>) : DiyMyPaintUiState()
    data class Sticker(val items: List<DiyStickerMyPaintItem>) : DiyMyPaintUiState()
}
