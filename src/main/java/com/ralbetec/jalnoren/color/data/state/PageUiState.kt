package com.ralbetec.jalnoren.color.data.state

/**
 * 页面级 UI 状态
 */
interface PageUiState

/**
 * 加载中
 */
data object LoadingState : PageUiState

/**
 * 无数据
 */
data object EmptyState : PageUiState

/**
 * 操作成功
 */
data object SuccessState : PageUiState
