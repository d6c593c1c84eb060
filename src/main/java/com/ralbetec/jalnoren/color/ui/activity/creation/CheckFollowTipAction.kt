/*
 * Decides whether the follow tip may be shown by checking three frequency tags in turn and
 * returning false at the first limit that is hit. It only reads the tags. A showing counts only
 * once the tags are marked done elsewhere, for example by MarkFollowTipsDoneAction.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.api.resp.CommunityDetailResp

import java.util.concurrent.TimeUnit

import jonathanfinerty.once.Once
import kotlinx.coroutines.CoroutineScope

/**
 * 根据展示频次判断是否可以展示关注提示的 suspend 动作。
 */
class CheckFollowTipAction(
    private val showFrequencyTag: String,
    private val userShowFrequencyTag: String,
    private val sameUserShowFrequencyTag: String,
    private val detail: CommunityDetailResp
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // Once.beenDone with MINUTES and 1 is true if this tag was marked done within the last
        // minute, so this check throttles tips across all users.
        if (Once.beenDone(TimeUnit.MINUTES, 1, showFrequencyTag)) {
            KidsLogUtil.d(KidsLogTag.Community, "【关注提示】展示限制1分钟内只展示一次")
            return false
        }
        // The lambda compares today's count c with 3, so three or more showings today block the
        // tip.
        if (Once.todayBeenDoneReal(userShowFrequencyTag) { c -> c >= 3 }) {
            KidsLogUtil.d(KidsLogTag.Community, "【关注提示】用户已展示过3次气泡，不再展示")
            return false
        }
        // This check runs last, so its log appears only after both broader limits have passed.
        // detail is read only for this log line.
        if (Once.todayBeenDoneReal(sameUserShowFrequencyTag)) {
            KidsLogUtil.d(
                KidsLogTag.Community, "【关注提示】用户: %s，当天已经展示该用户关注提示了", detail.userID
            )
            return false
        }
        return true
    }
}
