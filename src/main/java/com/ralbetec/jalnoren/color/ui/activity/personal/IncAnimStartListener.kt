/*
 * Makes tvInc visible at full opacity with no vertical offset when an animation starts; the end,
 * cancel and repeat callbacks do nothing.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.animation.Animator
import android.widget.TextView
import com.jalnoren.utils.kt.setVisible

class IncAnimStartListener(private val tvInc: TextView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // Resetting first means each run begins from the same opaque, unshifted state.
        tvInc.alpha = 1f
        tvInc.translationY = 0f
        tvInc.setVisible(true)
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
