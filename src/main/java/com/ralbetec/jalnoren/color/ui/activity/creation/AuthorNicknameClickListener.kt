package com.ralbetec.jalnoren.color.ui.activity.creation

import android.view.View
import com.jalnoren.analytics.point.color.AioClickPoint
import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

internal class AuthorNicknameClickListener(
    private val intervalMils: Long,
    private val activity: ColorCreationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        AioClickPoint.communityDetailClick("点击名字")
        // Same flow as AuthorAvatarClickListener and AuthorUserIdClickListener; only the event label differs, so both trackers
        // can tell which view was tapped.
        MainSharjahPoint.communityDetailClick("点击名字", activity.paintingIdPointParam, activity.creationId, activity.categoryId.toString(), activity.functionPointParam)
        activity.openPersonal()
    }
}
