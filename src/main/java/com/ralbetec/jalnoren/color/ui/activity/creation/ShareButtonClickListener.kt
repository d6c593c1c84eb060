/*
 * Handles taps on the share button of the creation detail page. It drops repeated taps, plays the
 * click sound and logs the share tap to both trackers, then hands off to handleShare.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

internal class ShareButtonClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The gap is intervalMils from the constructor, so the caller decides how long a second
        // tap is ignored.
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        AioClickPoint.communityDetailClick("分享")
        // Tracking runs before handleShare, so the tap is counted whatever the share does.
        MainSharjahPoint.communityDetailClick("分享", activity.paintingIdPointParam, activity.creationId, activity.categoryId.toString(), activity.functionPointParam)
        activity.handleShare()
    }
}
