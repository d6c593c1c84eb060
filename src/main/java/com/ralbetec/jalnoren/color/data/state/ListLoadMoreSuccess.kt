/*
 * Load-more success that carries no items, only whether more data remains to fetch.
 */
package com.ralbetec.jalnoren.color.data.state

data class ListLoadMoreSuccess(val hasMoreData: Boolean) : ListLoadMoreUiState<Nothing>
