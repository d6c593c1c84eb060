/*
 * Holds the same MainItem list shape as MainPaintListState, but as a distinct page state type.
 */
package com.ralbetec.jalnoren.color.data.state

import com.ralbetec.jalnoren.color.data.item.MainItem

data class MainPaintListUpdateState(
    val items: List<MainItem>,
) : PageUiState
