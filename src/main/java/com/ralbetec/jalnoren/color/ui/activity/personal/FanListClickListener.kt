/*
 * Handles a tap on the fan list entry of the personal page. After the debounce check and a click
 * sound, it asks the activity to open the follow/fans screen with index 1, then reports the click
 * to two analytics trackers.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

/**
 * 打开粉丝列表
 */
class FanListClickListener(private val intervalMils: Long, private val activity: ColorPersonalActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Returns before any sound, navigation or analytics when this click on the view comes
        // within intervalMils of the previous one.
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        // Index 1 picks the fans side; FollowListClickListener passes 0.
        activity.openFollowFans(1)
        // Self-creation mode logs a community-published event; otherwise a personal-page event.
        if (activity.openParam.isSelfCreation) {
            AioClickPoint.communityPublishedClick("粉丝列表", null)
            MainSharjahPoint.communityPublishedClick("粉丝列表", "", "", "")
        } else {
            AioClickPoint.personalPageClick("粉丝列表", null)
            MainSharjahPoint.personalPageClick("粉丝列表", "")
        }
    }
}
