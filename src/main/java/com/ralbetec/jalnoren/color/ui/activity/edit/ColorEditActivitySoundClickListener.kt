/*
 * Click listener for the color edit screen. It drops clicks that ClickUtils.isFastDoubleClick
 * flags within intervalMils and plays the click sound. It then runs the activity's
 * colorEditActivityClick as a coroutine.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.sound.SoundManager
import kotlinx.coroutines.launch

class ColorEditActivitySoundClickListener(
    private val intervalMils: Long,
    private val activity: ColorEditActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickUtils.isFastDoubleClick(v, intervalMils)) {
            return
        }
        SoundManager.getInstance().playClick()
        // The launch is tied to the activity's lifecycleScope, and uncaught failures go to
        // globalCoroutineExceptionHandler.
        activity.lifecycleScope.launch(globalCoroutineExceptionHandler) {
            activity.colorEditActivityClick()
        }

    }
}
