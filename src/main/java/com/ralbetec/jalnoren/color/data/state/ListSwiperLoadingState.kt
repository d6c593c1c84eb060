/*
 * List UI state carrying a single visible flag for Swiper loading.
 */
package com.ralbetec.jalnoren.color.data.state

data class ListSwiperLoadingState(val visible: Boolean) : ListUiState<Nothing>
