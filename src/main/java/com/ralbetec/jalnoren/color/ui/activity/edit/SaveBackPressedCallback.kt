/*
 * Back handler, enabled from construction, that saves the drawing record in a lifecycle coroutine.
 * It finishes the activity only when saveRecord returns true; otherwise the screen stays open.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SaveBackPressedCallback(private val activity: ColorEditActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.lifecycleScope.launch {
            val result = activity.binding.glSurfaceView.saveRecord(
                activity.openParam
            )
            if (result) {
                activity.finish()
            }
        }
    }
}
