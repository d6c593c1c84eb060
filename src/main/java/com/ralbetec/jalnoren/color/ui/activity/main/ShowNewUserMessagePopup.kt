package com.ralbetec.jalnoren.color.ui.activity.main

/**
 * 新用户显示消息弹窗。
 * @param activity 目标 Activity。
 */
suspend fun showNewUserMessagePopup(activity: ColorMainActivity, title: String) {
    // Only forwards the call, passing title through unchanged.
    activity.newUserShowMessagePopup(title)
}
