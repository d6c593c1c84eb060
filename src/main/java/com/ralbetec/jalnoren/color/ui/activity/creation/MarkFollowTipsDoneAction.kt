/*
 * Records one showing of the follow tip under all three frequency tags. It is the counterpart of
 * the checks in CheckFollowTipAction.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import jonathanfinerty.once.Once
import kotlinx.coroutines.CoroutineScope

/**
 * 将关注提示的三个展示频次标记为已完成的 suspend 动作。
 */
class MarkFollowTipsDoneAction(
    private val showFrequencyTag: String,
    private val userShowFrequencyTag: String,
    private val sameUserShowFrequencyTag: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each markDone stores a new timestamp for its tag, and the one-minute and daily checks
        // later read these.
        Once.markDone(showFrequencyTag)
        Once.markDone(userShowFrequencyTag)
        Once.markDone(sameUserShowFrequencyTag)
    }
}
