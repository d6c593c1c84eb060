/*
 * On a tap, runs the popup's onShared callback and then dismisses the popup, skipping taps that
 * ClickUtils counts as repeats within intervalMils.
 */
package com.ralbetec.jalnoren.color.ui.popup.creation

import android.view.View
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.sound.SoundManager

class CreationSharePopupShareClickListener(
    private val intervalMils: Long, private val popup: CreationSharePopup
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickUtils.isFastDoubleClick(view, intervalMils)) return
        SoundManager.getInstance().playClick()
        popup.onShared()
        popup.dismiss()
    }
}
