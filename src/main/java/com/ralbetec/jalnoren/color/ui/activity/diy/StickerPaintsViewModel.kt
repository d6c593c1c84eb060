/*
 * Holds the sticker page's UI state in a StateFlow that starts as LoadingState and is filled by
 * request(), which collects the repository's page flow into it. A bus listener registered at
 * creation patches one item whenever a StickerPaintEvent arrives, but only while the state is
 * StickerDataUIState. The listener is removed in onCleared.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.StickerPaintEvent
import com.ralbetec.jalnoren.color.data.state.LoadingState
import com.ralbetec.jalnoren.color.data.state.PageUiState
import com.ralbetec.jalnoren.color.data.state.StickerDataUIState
import com.ralbetec.jalnoren.color.repository.DiyStickerRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class StickerPaintsViewModel : ViewModel() {

    val pageState = MutableStateFlow<PageUiState>(LoadingState)

    init {
        KidsRxBus.register(this, StickerPaintEvent::class.java) { event ->
            val uiState = pageState.value
            if (uiState is StickerDataUIState) {
                val items = uiState.items
                // Only the first item with a matching paintId is replaced; if none matches, or the
                // repository returns null, the state stays as it was.
                val newPosition = items.indexOfFirst { it.dataBean.paintId == event.paintId }
                if (newPosition >= 0) {
                    val newItem = DiyStickerRepository.getNewItem(event.paintId) ?: return@register
                    val newList = items.toMutableList()
                    newList[newPosition] = newItem
                    // Publishes a new state built from a copied list, rather than mutating the
                    // current state's list.
                    pageState.value = StickerDataUIState(newList)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        KidsRxBus.unregisterAll(this)
    }

    fun request() {
        viewModelScope.launch {
            val flow = DiyStickerRepository.requestPageData()
            flow.collect { pageState.value = it }
        }
    }
}
