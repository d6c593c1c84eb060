/*
 * Reacts to a click by playing a sound, sending one labelled event to each of two analytics
 * trackers, and then calling openPersonal on the activity.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

internal class AuthorAvatarClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // When ClickUtils flags the click as too soon after the last one for intervalMils, it
        // returns before any sound, event or navigation.
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        AioClickPoint.communityDetailClick("点击头像")
        MainSharjahPoint.communityDetailClick("点击头像", activity.paintingIdPointParam, activity.creationId, activity.categoryId.toString(), activity.functionPointParam)
        activity.openPersonal()
    }
}
