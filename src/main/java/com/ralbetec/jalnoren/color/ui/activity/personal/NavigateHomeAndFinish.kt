/*
 * Posts a NAVIGATION_HOME event with argument 0 on KidsRxBus, then finishes ColorPersonalActivity,
 * so the event is sent before the page closes.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus

/**
 * 导航到首页并关闭页面操作
 */
internal class NavigateHomeAndFinish(
    private val activity: ColorPersonalActivity
) : (() -> Unit) {
    override fun invoke() {
        // 导航到首页
        KidsRxBus.post(KidsEvent.NAVIGATION_HOME, 0)
        // 关闭页面
        activity.finish()
    }
}
