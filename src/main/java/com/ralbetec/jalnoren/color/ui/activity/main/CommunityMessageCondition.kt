/*
 * Decides whether the main-screen popup chain shows the community message popup. It checks
 * network, then whether the community is open, then fetches the message count into the builder.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.utils.KidsNetUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.ConditionResult
import com.ralbetec.jalnoren.color.util.CommunityHelper

internal suspend fun communityMessageCondition(
    builder: MainPopupChainBuilder,
    activity: ColorMainActivity
): ConditionResult {
    // 网络判断
    if (!KidsNetUtil.isConnect()) return ConditionResult(false)
    // 后台是否开放社区
    if (!CommunityHelper.communityVisible()) {
        KidsLogUtil.d(KidsLogTag.Community, "【消息】社区关闭，不请求消息弹窗")
        return ConditionResult(false)
    }
    // 请求消息数量
    builder.count = activity.colorMainViewModel.requestDiffMessageCount() ?: 0
    KidsLogUtil.d(KidsLogTag.Community, "【消息】弹窗链，是否展示消息 count = %s", builder.count)
    return ConditionResult(builder.count > 0)
}
