/*
 * Pulses an ImageView in a coroutine loop until cancel stops it. Each round scales up to 1.2 over
 * 300 ms, back to 1 over 300 ms, then rests 600 ms, so a full cycle takes 1.2 s.
 */
package com.ralbetec.jalnoren.color.util.ui

import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 画完后保存按钮的提示动画：反复放大缩小，cancel() 停止并复原
 */
class DrawCompleteTopAnimatorHelper(private val view: ImageView, private val scope: CoroutineScope) {

    private var job: Job? = null

    fun start() {
        // Cancelling first keeps only one loop running when start is called again.
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(PULSE_MILLIS).start()
                delay(PULSE_MILLIS)
                view.animate().scaleX(1f).scaleY(1f).setDuration(PULSE_MILLIS).start()
                delay(PULSE_MILLIS + PAUSE_MILLIS)
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
        // Cancelling the animator stops it part-way, so the scale is reset to 1 by hand.
        view.animate().cancel()
        view.scaleX = 1f
        view.scaleY = 1f
    }

    private companion object {
        const val PULSE_MILLIS = 300L
        const val PAUSE_MILLIS = 600L
    }
}
