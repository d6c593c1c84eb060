/*
 * Wraps CommunityHelper.communityVisible() as a no-argument callback and discards the Boolean it
 * returns.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.ralbetec.jalnoren.color.util.CommunityHelper

/**
 * 社区可见性校验回调。
 */
object CommunityVisibleAction : () -> Unit {
    override fun invoke() {
        CommunityHelper.communityVisible()
    }
}
