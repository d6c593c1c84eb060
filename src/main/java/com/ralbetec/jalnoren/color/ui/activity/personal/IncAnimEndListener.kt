/*
 * Hides tvInc when an animation ends and has the like count view show newLikeCount, formatted by
 * CommunityHelper; the start, cancel and repeat callbacks do nothing.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import android.animation.Animator
import android.widget.TextView
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.color.ui.view.LikeNumDumpTextView
import com.ralbetec.jalnoren.color.util.CommunityHelper

class IncAnimEndListener(
    private val tvInc: TextView,
    private val tvLikeCount: LikeNumDumpTextView,
    private val newLikeCount: Long
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // 动画结束时显示点赞数
        tvInc.setVisible(false)
        tvLikeCount.startTextChanged(
            CommunityHelper.getCommunityLikeCountString(
                newLikeCount,
                false
            )
        )
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so the count still updates when the
     * animation is cancelled.
     */
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
