/*
 * Completion callback that clears the activity's new-user popup flag; the Throwable is ignored, so
 * success and failure are handled the same way.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

/**
 * 任务完成后重置新用户弹窗标志位。
 */
class ResetNewUserPopupFlag(
    private val activity: ColorMainActivity
) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        activity.isNewUserPopup = false
    }
}
