/*
 * Opens the notification-center popup from the personal page: after the same fast-tap filter and
 * click sound, it records the tap on both analytics points and shows a MessagePagePopup built from
 * the activity and its colorMainViewModel.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.popup.message.MessagePagePopup

/**
 * 社区消息点击监听器
 */
class CommunityMessageClickListener(
    private val intervalMils: Long,
    private val activity: ColorPersonalActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        AioClickPoint.communityPublishedClick("通知中心", null)
        MainSharjahPoint.communityPublishedClick("通知中心", "", "", "")
        MessagePagePopup(activity, activity.colorMainViewModel).show()
    }
}
