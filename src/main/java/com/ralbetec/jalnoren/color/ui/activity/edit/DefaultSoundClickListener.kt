/*
 * Click listener that drops clicks flagged as too fast for intervalMils and plays the click sound.
 * It then calls paintActivityHelper.handleBgmPlayer directly on the click thread.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.view.View
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

class DefaultSoundClickListener(
    private val intervalMils: Long,
    private val activity: ColorEditActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) {
            return
        }
        SoundManager.getInstance().playClick()
        activity.paintActivityHelper.handleBgmPlayer()
    }
}
