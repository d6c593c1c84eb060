/*
 * Nickname-edit handler with the same steps as the alternate one: it filters fast repeat taps,
 * plays the click sound and opens a NicknameEditPopup scoped to the activity's lifecycle.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.popup.NicknameEditPopup

/**
 * 昵称编辑点击监听器
 */
class NicknameEditClickListener(
    private val intervalMils: Long,
    private val activity: ColorPersonalActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        NicknameEditPopup(activity, activity.lifecycleScope).show()
    }
}
