/*
 * List UI state that reports a failure only as a plain message string.
 */
package com.ralbetec.jalnoren.color.data.state

data class ListErrorState(val error: String) : ListUiState<Nothing>
