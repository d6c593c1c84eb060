/*
 * Suspending extension that shows a follow-user tip for the profile's owner at most once per 24
 * hours for each user ID, as tracked by Once. It waits 5 seconds and skips the tip if
 * handleFollowAction shows the follow button was used.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.FollowUserTipsEvent
import com.ralbetec.jalnoren.color.data.state.PaintsListUiState
import java.util.concurrent.TimeUnit
import jonathanfinerty.once.Once
import kotlinx.coroutines.delay

/**
 * 显示关注提示
 * @param state 作品列表
 */
internal suspend fun ColorPersonalActivity.showFollowTips(state: PaintsListUiState){
    val userInfo = state.userInfo ?: return
    val key = "Personal_Follow_Tips_" + userInfo.userID
    //检测是否是24小时内显示过，如果是，就不显示了
    if (Once.beenDone(TimeUnit.HOURS, 24, key)) {
        return
    }
    // Marked done before the delay, so the 24-hour window starts even if the tip is later skipped
    // because the user tapped follow or the coroutine was cancelled.
    Once.markDone(key)
    
    // 延迟 5 秒执行
    delay(5000)
    
    // 检查用户是否已经操作过关注按钮
    if (handleFollowAction) {
        KidsLogUtil.d(KidsLogTag.Community, "【关注提示】用户操作过关注按钮，不再显示")
        return
    }
    
    KidsRxBus.post(FollowUserTipsEvent(
        FollowUserTipsEvent.Show(
            userInfo.userID,
            userInfo.headerID,
            userInfo.pendantID,
            userInfo.nickName,
            "个人中心页"
        )
    ))
}
