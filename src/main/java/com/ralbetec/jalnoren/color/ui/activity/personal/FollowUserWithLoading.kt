/*
 * Wraps the view model's follow call in a loading popup that is shown and dismissed on the main
 * thread.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 使用 Loading 弹窗关注用户
 */
suspend fun followUserWithLoading(
    loading: LoadingPopup,
    activity: ColorPersonalActivity,
    userId: Int
) {
    withContext(Dispatchers.Main.immediate) {
        loading.show()
    }
    try {
        activity.viewModel.followUser(userId)
    } finally {
        withContext(Dispatchers.Main.immediate) {
            loading.dismiss()
        }
    }
}
