/*
 * Callback that asks the activity's creation-init handler to remove its holder view.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

/**
 * 移除 holder view 的回调。
 */
class RemoveHolderViewAction(
    private val activity: ColorMainActivity
) : () -> Unit {
    override fun invoke() {
        activity.activityCreateInitHandler.removeHolderView()
    }
}
