/*
 * Handles a tap on the follow button of another user's profile. It reads the view model's
 * followUserState at tap time to choose a path. When the user is already followed, a
 * FollowUserPopup is shown and the request runs only from its callback. Otherwise
 * handleFollowAction is set and the request runs at once. Both paths call
 * viewModel.followUser(userId) inside a LoadingPopup, in a coroutine on the activity's
 * lifecycleScope, so it is cancelled when the activity is destroyed.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.popup.FollowUserPopup
import com.ralbetec.jalnoren.color.ui.popup.LoadingPopup
import kotlinx.coroutines.launch

/**
 * 点击关注/取消关注按钮
 */
class FollowButtonClickListener(
    private val intervalMils: Long,
    private val activity: ColorPersonalActivity,
    private val userId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        // True means the user is already followed, so this tap takes the unfollow path.
        if (activity.viewModel.followUserState.value) {
            // 取消关注
            if (!activity.openParam.isSelfCreation) {
                // Analytics are skipped in self-creation mode on both paths.
                AioClickPoint.personalPageClick("取消关注", null)
                MainSharjahPoint.personalPageClick("取消关注", "")
            }
            // 显示取消关注弹窗
            FollowUserPopup.show(activity) {
                // The loading popup is built inside the callback, so nothing loads until that
                // callback runs.
                val loadingPopup = LoadingPopup(activity, false)
                activity.lifecycleScope.launch {
                    loadingPopup.withLoading {
                        activity.viewModel.followUser(userId)
                    }
                }
            }
        } else {
            // 关注
            activity.handleFollowAction = true
            // Only this path sets handleFollowAction, and it is set before the request is
            // launched.
            if (!activity.openParam.isSelfCreation) {
                AioClickPoint.personalPageClick("关注按钮", null)
                MainSharjahPoint.personalPageClick("关注按钮", "")
            }
            // 直接关注
            val loadingPopup = LoadingPopup(activity, false)
            // launch returns at once, so onClick finishes before followUser completes.
            activity.lifecycleScope.launch {
                loadingPopup.withLoading {
                    activity.viewModel.followUser(userId)
                }
            }
        }
    }
}
