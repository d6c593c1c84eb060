/*
 * Suspends while XPopupStackManager reports a shown popup, checking once per second; returns at
 * once if no popup is showing.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.plugin.xpopup.XPopupStackManager
import kotlinx.coroutines.delay

/**
 * 轮询直到当前无弹窗展示。
 */
suspend fun waitForPopupsDismissed() {
    while (XPopupStackManager.getInstance().hasPopupShowed()) {
        delay(1000)
    }
}
