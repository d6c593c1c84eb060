/*
 * Handles a tap on the share control. It ignores repeat taps within intervalMils, plays the click
 * sound, then delegates to popup.handleShare.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.view.View
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

internal class ShareClickListener(
    private val intervalMils: Long,
    private val popup: DrawCompletePopup,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val isFastDoubleClick = ClickUtils.isFastDoubleClick(v, intervalMils)
        if (isFastDoubleClick) return
        SoundManager.getInstance().playClick()
        popup.handleShare()
    }
}
