/*
 * Stateless callable that also posts SWITCH_COMMUNITY_MAIN on the bus when invoked.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus

internal object SwitchToCommunityAction : () -> Unit {
    override fun invoke() {
        KidsRxBus.post(KidsEvent.SWITCH_COMMUNITY_MAIN)
    }
}
