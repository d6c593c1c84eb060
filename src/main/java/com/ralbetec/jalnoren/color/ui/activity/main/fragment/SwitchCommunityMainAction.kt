/*
 * Stateless callable that posts SWITCH_COMMUNITY_MAIN on the bus when invoked.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus

/**
 * 切换到社区主页。
 */
internal object SwitchCommunityMainAction : () -> Unit {
    override fun invoke() {
        KidsRxBus.post(KidsEvent.SWITCH_COMMUNITY_MAIN)
    }
}
