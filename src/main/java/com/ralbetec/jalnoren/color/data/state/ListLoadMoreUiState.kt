package com.ralbetec.jalnoren.color.data.state

/**
 * 列表加载更多 UI 状态
 */
interface ListLoadMoreUiState<out T>

/**
 * 尚未加载更多
 */
data object ListLoadMoreNone : ListLoadMoreUiState<Nothing>
