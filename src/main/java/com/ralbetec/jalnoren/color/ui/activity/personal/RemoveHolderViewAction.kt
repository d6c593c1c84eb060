/*
 * No-argument action that asks the activity's activityCreateInitHandler to remove the placeholder
 * view when invoked.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

/**
 * 移除占位图操作
 */
internal class RemoveHolderViewAction(
    private val activity: ColorPersonalActivity
) : (() -> Unit) {
    override fun invoke() {
        activity.activityCreateInitHandler.removeHolderView()
    }
}
