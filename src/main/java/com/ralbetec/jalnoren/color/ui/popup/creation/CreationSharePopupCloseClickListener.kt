/*
 * Dismisses the share popup on a tap, after dropping taps that ClickUtils counts as repeats within
 * intervalMils and playing a click sound.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.view.View
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

class CreationSharePopupCloseClickListener(
    private val intervalMils: Long, private val popup: CreationSharePopup
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickUtils.isFastDoubleClick(view, intervalMils)) return
        SoundManager.getInstance().playClick()
        popup.dismiss()
    }
}
