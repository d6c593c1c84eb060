/*
 * Deletes the current creation and closes the page after the server call succeeds. The click point
 * is recorded only once the connectivity check has passed, inside the coroutine.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import androidx.lifecycle.lifecycleScope

import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.utils.KidsNetUtil
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import com.ralbetec.jalnoren.color.util.CommunityHelper

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 删除作品的动作：有网络时在 `activity.lifecycleScope` 中启动协程，
 * 在 loading 弹窗中调用 [CommunityHelper.deleteCreation]，成功后 `delay(500)` 再
 * `activity.finish()`。
 */
class DeleteClickAction(
    private val activity: ColorCreationActivity
) : () -> Unit {
    override fun invoke() {
        // Offline clicks are dropped silently, with no toast and no analytics point.
        if (!KidsNetUtil.isConnect()) {
            return
        }
        activity.lifecycleScope.launch {
            // The withLoading block sets this flag so the result can be read after the popup work
            // ends. It stays false if the call returns null or false.
            var success = false
            AioClickPoint.communityCreationDeleteClick()
            val loading = LoadingPopup(activity)
            loading.withLoading {
                success = CommunityHelper.deleteCreation(activity.creationId, activity.categoryId) == true
            }
            if (success) {
                // The delay runs inside lifecycleScope, so if the activity is destroyed first the
                // coroutine is cancelled and finish is skipped.
                delay(500L)
                activity.finish()
            }
        }
    }
}
