/*
 * Suspends until requestDiffMessageCount(true) returns, then sets the activity's new-message count
 * to zero; if the request throws, the count is left unchanged.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

/**
 * 请求消息数差异并清零新消息数。
 */
suspend fun DiffMessageCountJob(activity: ColorMainActivity) {
    val viewModel = activity.colorMainViewModel
    viewModel.requestDiffMessageCount(true)
    activity.showNewMessageCount = 0
}
