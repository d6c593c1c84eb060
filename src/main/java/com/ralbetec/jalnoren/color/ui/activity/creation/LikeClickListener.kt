/*
 * Toggles the like on a community creation. After the debounce check, it takes the opposite of the
 * like view's current state and sends it to MainCommunityRepository, then logs analytics. The
 * listener itself changes no view state.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp
import com.ralbetec.jalnoren.color.repository.MainCommunityRepository

class LikeClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity,
    private val resp: CommunityDetailResp
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickUtils.isFastDoubleClick(view, intervalMils)) {
            return
        }
        // Target state is the inverse of what is shown; for example, isLike false sends true, a
        // like.
        val isSelect = !activity.binding.vRoundLike.isLike
        MainCommunityRepository.handleLikeAction(
            resp.id,
            isSelect,
            activity.openParam.source == "关注作品列表页"
        )
        MainSharjahPoint.communityPageAction(
            activity.paintingIdPointParam, activity.functionPointParam, "点赞", resp.id
        )
        AioClickPoint.communityDetailClick("点赞")
        MainSharjahPoint.communityDetailClick(
            "点赞", activity.paintingIdPointParam, activity.creationId,
            activity.categoryId.toString(), activity.functionPointParam
        )
    }

}
