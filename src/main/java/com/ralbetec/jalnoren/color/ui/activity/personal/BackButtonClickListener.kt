/*
 * Back-button handler for ColorPersonalActivity: drops taps that come within intervalMils of the
 * previous one, plays the click sound, logs the tap to both analytics points, then finishes the
 * activity.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

/**
 * 返回按钮点击监听器
 */
 class BackButtonClickListener(
    private val intervalMils: Long,
    private val activity: ColorPersonalActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        // openParam.isSelfCreation picks which pair of analytics points receives the "返回" label;
        // the activity finishes in both cases.
        if (activity.openParam.isSelfCreation) {
            AioClickPoint.communityPublishedClick("返回", null)
            MainSharjahPoint.communityPublishedClick("返回", "", "", "")
        } else {
            AioClickPoint.personalPageClick("返回", null)
            MainSharjahPoint.personalPageClick("返回", "")
        }
        activity.finish()
    }
}
