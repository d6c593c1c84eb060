/*
 * Handles a click by ignoring repeats within intervalMils, playing a click sound, then showing a
 * new UserAvatarPopup for the given avatar and frame.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.View
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.popup.avatar.UserAvatarPopup

/**
 * 头像点击事件
 */
class AvatarClickListener(
    private val intervalMils: Long,
    private val activity: ColorPersonalActivity,
    private val avatarId: Int,
    private val avatarFrameId: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A repeat click skips both the sound and the popup.
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return

        SoundManager.getInstance().playClick()

        UserAvatarPopup(activity, avatarId, avatarFrameId).show()
    }
}
