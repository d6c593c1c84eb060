/*
 * List UI state holding the item list, a more-data flag, and cache or refresh markers.
 */
package com.ralbetec.jalnoren.color.data.state

data class ListDataState<T>(
    /** 完整列表数据 */
    val data: List<T>,

    val hasMoreData: Boolean,

    /** 是否来自缓存 */
    val hasCache: Boolean = false,

    /** 是否是数据更新刷新 */
    val isUpdateData: Boolean = false,
) : ListUiState<T>
