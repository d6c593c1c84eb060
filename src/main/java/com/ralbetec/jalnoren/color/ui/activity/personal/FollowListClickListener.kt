/*
 * Handles a tap on the follow list entry of the personal page. After the debounce check and a
 * click sound, it asks the activity to open the follow/fans screen with index 0, then logs the
 * click to two analytics trackers.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

/**
 * 打开关注列表
 */
class FollowListClickListener(private val intervalMils: Long, private val activity: ColorPersonalActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Returns before the sound, navigation or analytics when ClickUtils treats this click as a
        // fast repeat within intervalMils.
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        // Index 0 picks the follow side; FanListClickListener passes 1.
        activity.openFollowFans(0)
        if (activity.openParam.isSelfCreation) {
            AioClickPoint.communityPublishedClick("关注列表", null)
            MainSharjahPoint.communityPublishedClick("关注列表", "", "", "")
        } else {
            AioClickPoint.personalPageClick("关注列表", null)
            MainSharjahPoint.personalPageClick("关注列表", "")
        }
    }
}
