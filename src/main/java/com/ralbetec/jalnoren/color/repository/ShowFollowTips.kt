/*
 * Decides whether to post a follow-tip event for an item's author, gated by three Once limits:
 * once per minute overall, three times per day overall, and once per day per user. The two overall
 * limits are checked before the hasFollow request. The per-user check needs the userID from that
 * response. All three markers are set only after the event is posted, so a skipped or failed
 * attempt leaves them unchanged.
 */
package com.ralbetec.jalnoren.color.repository

import com.jalnoren.net.ServerException
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.rxbus.event.FollowUserTipsEvent
import com.ralbetec.jalnoren.color.api.CommunityRequestManager
import com.ralbetec.jalnoren.color.data.item.ColorCommunityItem
import java.util.concurrent.TimeUnit
import jonathanfinerty.once.Once

/**
 * 展示关注提示
 */
private suspend fun showFollowTips(item: ColorCommunityItem) {
    // 展示限频（1分钟内只展示一次）
    if (Once.beenDone(TimeUnit.MINUTES, 1, "follow_tips_show_frequency")) {
        KidsLogUtil.d(KidsLogTag.Community, "【关注提示】展示限制1分钟内只展示一次")
        return
    }

    // Passed to todayBeenDoneReal as the daily limit; a count of 3 returns true and the tip is
    // skipped.
    val hasReachedShowLimit = fun(startCountValue: Int): Boolean {
        return startCountValue >= 3
    }

    // 每日限流（当天最多展示 3 次）
    if (Once.todayBeenDoneReal(
            "user_show_frequency",
            hasReachedShowLimit
        )
    ) {
        KidsLogUtil.d(KidsLogTag.Community, "【关注提示】用户已展示过3次气泡，不再展示")
        return
    }

    try {
        val id = item.deviceId
        // The author is looked up by the item's deviceId.
        val r = CommunityRequestManager.hasFollow(id)
        KidsLogUtil.d(
            KidsLogTag.Community,
            "【关注提示】用户: %s, 是否关注: %s, 粉丝数 = %s",
            r.userID,
            r.hasFollowState,
            r.fansCount
        )
        // The server response has the last word; when it forbids the tip, nothing is marked.
        if (!r.canShowFollowTips) {
            return
        }

        // Built from the userID the server returned, so the daily limit is kept per user.
        val key = "creation_user_show_follow_" + r.userID
        // 当天展示限频（每天对每个用户气泡只展示一次）
        if (Once.todayBeenDoneReal(key)) {
            KidsLogUtil.d(
                KidsLogTag.Community,
                "【关注提示】用户: %s，当天已经展示该用户关注提示了",
                r.userID
            )
            return
        }
        KidsRxBus.post(
            FollowUserTipsEvent(
                FollowUserTipsEvent.Show(
                    r.userID,
                    item.userAvatar.id,
                    item.avatarWidgetId,
                    item.userNickname,
                )
            )
        )
        Once.markDone("follow_tips_show_frequency")
        Once.markDone("user_show_frequency")
        Once.markDone(key)
    } catch (e: ServerException) {
        KidsLogUtil.d(KidsLogTag.Community, "【关注提示】关注提示异常：" + e.msg)
    } catch (e: Exception) {
        KidsLogUtil.printStackTrace(e)
    }
}
