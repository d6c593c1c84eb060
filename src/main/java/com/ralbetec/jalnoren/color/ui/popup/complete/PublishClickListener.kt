/*
 * Handles a tap on the publish control. It ignores repeat taps within intervalMils, plays the
 * click sound and passes the binding's ivPublish view to popup.handlePublish.
 */
package com.ralbetec.jalnoren.color.ui.popup.complete

import android.view.View
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

internal class PublishClickListener(
    private val intervalMils: Long,
    private val popup: DrawCompletePopup,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val isFastDoubleClick = ClickUtils.isFastDoubleClick(v, intervalMils)
        if (isFastDoubleClick) return
        SoundManager.getInstance().playClick()
        popup.handlePublish(popup.binding.ivPublish)
    }
}
