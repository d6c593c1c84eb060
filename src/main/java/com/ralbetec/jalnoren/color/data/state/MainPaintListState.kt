/*
 * Page UI state that carries a list of MainItem entries.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.MainItem

data class MainPaintListState(
    val items: List<MainItem>,
) : PageUiState
