/*
 * Chain popup step for the main activity: it evaluates the community message condition on IO,
 * builds the popup from the activity's messageNewPopup, and holds the show until the main page is
 * ready.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import androidx.lifecycle.Lifecycle
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.ConditionResult
import com.ralbetec.jalnoren.color.ui.popup.PopupChainKt.XPopupBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 客户端定义的链式弹窗 builder
 */
class MainPopupChainBuilder(private val activity: ColorMainActivity) : XPopupBuilder() {

    /**
     * Passed to setMessageStep when the popup is created; nothing in this class changes it.
     */
    var count: Int = 0

    override suspend fun condition(): ConditionResult {
        return withContext(Dispatchers.IO) {
            communityMessageCondition(this@MainPopupChainBuilder, activity)
        }
    }

    override fun createXPopup(condition: ConditionResult): BaseXPopup? {
        return activity.messageNewPopup.setMessageStep(count)
    }

    override suspend fun show(condition: ConditionResult) {
        // 等待主页面加载完成且处于前台后再显示
        withContext(Dispatchers.IO) {
            // Polls every 100 ms with no time limit until inflation has succeeded and the
            // lifecycle is at least RESUMED; only cancellation of the coroutine ends the wait
            // early.
            while (!activity.colorMainViewModel.mainInflateSuccess.get() || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                delay(100)
            }
        }
        super.show(condition)
    }
}
