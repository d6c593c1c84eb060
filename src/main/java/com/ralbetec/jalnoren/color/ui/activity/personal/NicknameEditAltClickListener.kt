/*
 * Alternate nickname-edit handler: after the fast-tap filter and click sound it shows a
 * NicknameEditPopup bound to the activity's lifecycleScope, so coroutines the popup starts there
 * end with the activity.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager
import com.ralbetec.jalnoren.color.ui.popup.NicknameEditPopup

/**
 * 昵称编辑点击监听器（备用）
 */
class NicknameEditAltClickListener(
    private val intervalMils: Long,
    private val activity: ColorPersonalActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) return
        SoundManager.getInstance().playClick()
        NicknameEditPopup(activity, activity.lifecycleScope).show()
    }
}
