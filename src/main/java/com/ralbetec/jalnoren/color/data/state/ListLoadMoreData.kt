package com.ralbetec.jalnoren.color.data.state

/**
 * 加载更多数据成功和没有错误
 */
data class ListLoadMoreData<T>(val data: List<T>, val hasMoreData: Boolean = true) :
    ListLoadMoreUiState<T>
