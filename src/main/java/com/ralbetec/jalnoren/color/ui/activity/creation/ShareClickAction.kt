/*
 * Starts sharing by calling handleShare on the creation activity. It holds no state of its own.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

/**
 * 调用 [ColorCreationActivity.handleShare] 的分享动作。
 */
class ShareClickAction(
    private val activity: ColorCreationActivity
) : () -> Unit {
    override fun invoke(): Unit = activity.handleShare()
}
