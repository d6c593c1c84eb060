/*
 * Handles clicks on the follow button of the creation detail activity. It ignores rapid repeat
 * clicks, plays the click sound and records analytics, then branches on activity.followState. When
 * already following, it shows a FollowUserPopup with a FollowUserAction instead of unfollowing
 * directly. Otherwise it dismisses any pending bubble and calls handleFollowUser with resp.userID.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.safeCancel
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.ralbetec.jalnoren.color.ui.popup.FollowUserPopup

class FollowClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity,
    private val resp: CommunityDetailResp
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Drops a click that comes within intervalMils of the previous one on the same view.
        if (ClickUtils.isFastDoubleClick(view, intervalMils)) {
            return
        }
        SoundManager.getInstance().playClick()
        AioClickPoint.communityCreationDelFollowClick()
        // True means the user is already followed, so this click leads to unfollowing through the
        // popup.
        if (activity.followState) {
            AioClickPoint.communityDetailClick("取消关注")
            MainSharjahPoint.communityDetailClick(
                "取消关注", activity.paintingIdPointParam, activity.creationId,
                activity.categoryId.toString(), activity.functionPointParam
            )
            val action = FollowUserAction(activity, resp)
            FollowUserPopup.show(activity, action)
        } else {
            // Cancels the pending bubble task and clears the reference, then hides the top bubble
            // view before the follow request is made.
            activity.bubbleShowTask?.safeCancel()
            activity.bubbleShowTask = null
            activity.binding.bubbleTopView.setVisible(false)
            AioClickPoint.communityDetailClick("关注按钮")
            MainSharjahPoint.communityDetailClick(
                "关注按钮", activity.paintingIdPointParam, activity.creationId,
                activity.categoryId.toString(), activity.functionPointParam
            )
            activity.handleFollowUser(resp.userID, false)
        }
    }
}
