package com.ralbetec.jalnoren.color.data.state

/**
 * 列表首屏 UI 状态
 */
interface ListUiState<out T>

/**
 * 列表首屏加载中
 */
data object ListLoadingState : ListUiState<Nothing>
