/*
 * Follows the same click flow as the avatar listener with its own event label: a debounce check, a
 * click sound, one event per tracker carrying the activity's painting, creation, category and
 * function values, then openPersonal.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

internal class AuthorUserIdClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        AioClickPoint.communityDetailClick("点击UserID")
        // categoryId is turned into a string only for this tracker; the other call gets just the
        // label.
        MainSharjahPoint.communityDetailClick("点击UserID", activity.paintingIdPointParam, activity.creationId, activity.categoryId.toString(), activity.functionPointParam)
        activity.openPersonal()
    }
}
