/*
 * Shows the guide that matches a step number after a half-second pause; null and unlisted steps
 * show nothing.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.ralbetec.jalnoren.color.ui.popup.guide.DoubleFingerGuidePopup
import kotlinx.coroutines.delay

/**
 * 处理指引步骤
 */
private suspend fun ColorEditActivity.handleGuideStep(step: Int?) {
    // The delay suspends, so cancelling the calling coroutine before it ends means no guide is
    // shown.
    delay(500)
    when (step) {
        1 -> showFillColorGuide()
        2 -> showBrightnessGuide()
        8 -> paintGuideHelper.handleShowRevokePopTips(binding.tvMsgBubble)
        9 -> showScaleGuide()
        11 -> {
            DoubleFingerGuidePopup(
                this@handleGuideStep,
                binding.glSurfaceView
            ).show()
        }
    }
}
