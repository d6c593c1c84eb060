/*
 * Calls handleShare on the creation activity, the same call ShareClickAction makes.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

/**
 * 调用 [ColorCreationActivity.handleShare] 的分享动作，与 [ShareClickAction] 等价。
 */
class ShareMenuAction(
    private val activity: ColorCreationActivity
) : () -> Unit {
    override fun invoke(): Unit = activity.handleShare()
}
