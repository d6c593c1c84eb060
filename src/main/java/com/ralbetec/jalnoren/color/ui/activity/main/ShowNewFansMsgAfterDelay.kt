/*
 * After 500 ms, shows a test popup chosen by newFans; null or any value not handled below shows
 * nothing.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.ralbetec.jalnoren.color.ui.popup.message.NewFansMsgPopup
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * 延迟后根据 newFans 展示对应弹窗。
 * @param activity 用于展示弹窗的 Activity。
 * @param newFans 弹窗类型。
 */
suspend fun showNewFansMsgAfterDelay(activity: ColorMainActivity, newFans: Int?) {
    delay(500L)
    // A value of 5 opens a message popup with a random id from 1 to 999,999. The 12..14 range
    // matches only non-null values, so the !! cannot throw; for example, 13 is passed to testShow.
    when (newFans) {
        5 -> {
            val testMessageId = Random.nextInt(1, 1_000_000)
            activity.showMessagePopup(testMessageId)
        }
        in 12..14 -> NewFansMsgPopup.testShow(activity, newFans!!)
    }
}
