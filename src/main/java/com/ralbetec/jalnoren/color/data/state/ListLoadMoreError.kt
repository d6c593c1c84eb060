/*
 * Load-more failure state; the Throwable cause is optional and defaults to null.
 */
package com.ralbetec.jalnoren.color.data.state

data class ListLoadMoreError(val message: Throwable? = null) : ListLoadMoreUiState<Nothing>
