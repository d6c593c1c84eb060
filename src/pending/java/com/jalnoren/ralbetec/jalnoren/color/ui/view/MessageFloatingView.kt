/*
 * Shows a new-message badge: a red dot that pops in and then widens to fit a count label,
 * optionally after a PAG notification animation. showMessage is the only entry point. It writes
 * the count text, measures it, and then either hides the badge or builds one chained AnimatorSet
 * from the private factory methods. That set is kept in currentAnimator so the next call can
 * cancel it before resetting the dot to 32×32 dp and starting again. Because showMessage suspends
 * and touches views, call it from a coroutine on the main thread; after the background step,
 * withContext resumes on the caller's context.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view

import PaletteEffectHelper.ColorParser
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalnoren.plugin.color.databinding.ColorViewMessageFloatingBinding
import com.jalnoren.ralbetec.jalnoren.color.api.resp.MessageNewResp
import com.jalnoren.ralbetec.jalnoren.color.util.DimenUtils
import com.jalnoren.widgets.magiciv.ViewPagerStateStore
import com.superdo.magina.autolayout.widget.AutoFrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.libpag.PAGImageView

class MessageFloatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoFrameLayout(context, attrs) {

    private val binding = ColorViewMessageFloatingBinding.inflate(LayoutInflater.from(context), this)
    private var messageResp: MessageNewResp? = null
    private var currentAnimator: Animator? = null

    /**
     * Runs on every frame of the width animator. The Float value is truncated to whole pixels
     * (57.8 becomes 57) and written as the red dot's width; reassigning layoutParams is what makes
     * the new width take effect.
     */
    private fun updateFrameWidth(animator: ValueAnimator) {
        val value = (animator.animatedValue as Float).toInt()
        val redDotView = binding.viewRedDot ?: return
        val layoutParams = redDotView.layoutParams
        if (layoutParams is ViewGroup.LayoutParams) {
            layoutParams.width = value
            redDotView.layoutParams = layoutParams
        }
    }

    // 仅用于延时的空动画
    private fun createValueAnimator(duration: Long): Animator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        return animator
    }

    /**
     * Fades the count label's alpha from 0 to 1 over 160 ms. showMessage hides the label
     * beforehand, and setVisible(true) runs only when this fade ends.
     */
    private fun getMessageTextAnimator(): Animator {
        val alphaAnimator = ObjectAnimator.ofFloat(binding.tvMessageCount, "alpha", 0f, 1f)
        alphaAnimator.duration = 160
        alphaAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                ColorParser.setVisible(binding.tvMessageCount, true)
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })
        return alphaAnimator
    }

    /**
     * Pops the red dot from nothing up to 1.4× and back to 1.0× on both axes over 330 ms, so it
     * overshoots before settling.
     */
    private fun getRedDotScaleAnimator(): AnimatorSet {
        val animatorSet = AnimatorSet()
        val scaleXAnimator = ObjectAnimator.ofFloat(binding.viewRedDot, View.SCALE_X, 0f, 1.4f, 1.0f)
        scaleXAnimator.duration = 330
        val scaleYAnimator = ObjectAnimator.ofFloat(binding.viewRedDot, View.SCALE_Y, 0f, 1.4f, 1.0f)
        scaleYAnimator.duration = 330
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        return animatorSet
    }

    /**
     * Widens the dot from its reset width of 32 dp to targetWidth over 160 ms, calling
     * updateFrameWidth on each frame.
     */
    private fun createWidthAnimator(targetWidth: Float): Animator {
        val widthAnimator = ValueAnimator.ofFloat(DimenUtils.dpToPxFloat(32f), targetWidth)
        widthAnimator.duration = 160
        widthAnimator.addUpdateListener { updateFrameWidth(it) }
        return widthAnimator
    }

    suspend fun showMessage(resp: MessageNewResp) {
        messageResp = resp
        // Counts above 99 are capped, so 150 shows as "99+". targetWidth is the measured text
        // width plus 22 dp, and it is the end value of the width animation.
        val displayCount: String = if (resp.newMsgCount > 99) "99+" else resp.newMsgCount.toString()
        binding.tvMessageCount.text = displayCount

        val targetWidth =
            binding.tvMessageCount.paint.measureText(displayCount) + DimenUtils.dpToPx(22)

        // With no new message, the running sequence is cancelled and both dot and label are
        // hidden. The count text and messageResp have still been updated.
        if (!resp.hasNewMessage) {
            currentAnimator?.cancel()
            ColorParser.setVisible(binding.viewRedDot, false)
            ColorParser.setVisible(binding.tvMessageCount, false)
            return
        }
        // The opening delay depends on the PAG setting: 10 ms with the static icon, or 670 ms when
        // the PAG file plays once, which holds back the red dot while it plays.
        val isPlayingPaguding = ViewPagerStateStore.getInstance().isPagEnabled()

        val animatorSet = AnimatorSet()
        val duration: Long
        if (!isPlayingPaguding) {
            ColorParser.setVisible(binding.ivMessageIcon, true)
            duration = 10
        } else {
            val pagHost = binding.ivMessagePag
            ColorParser.setVisible(binding.ivMessageIcon, false)
            ColorParser.setVisible(pagHost, true)
            // 在后台线程创建一次 PAGImageView，返回值不使用
            withContext(Dispatchers.Default) { PAGImageView(pagHost.context) }
            duration = 670
            val pagView = pagHost.requirePagView()
            pagView.setAssetsPath("pag/message_notify.pag")
            pagView.setRepeatCount(1)
            pagView.play()
        }
        // Cancel the previous sequence before resetting sizes; otherwise its width updates could
        // overwrite the 32×32 dp reset.
        currentAnimator?.cancel()
        val redDotView = binding.viewRedDot
        val layoutParams = redDotView?.layoutParams
        if (redDotView != null && layoutParams is ViewGroup.LayoutParams) {
            layoutParams.width = DimenUtils.dpToPx(32)
            layoutParams.height = DimenUtils.dpToPx(32)
            redDotView.layoutParams = layoutParams
        }
        // Both views start hidden. The dot reappears in the scale animator's onAnimationStart, and
        // the label reappears when its fade ends.
        ColorParser.setVisible(binding.tvMessageCount, false)
        ColorParser.setVisible(binding.viewRedDot, false)
        val valueAnimator = createValueAnimator(duration)
        val redDotScaleAnimator = getRedDotScaleAnimator()
        redDotScaleAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                ColorParser.setVisible(binding.viewRedDot, true)
            }

            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        val textAndWidthAnimators = AnimatorSet()
        textAndWidthAnimators.playTogether(
            getMessageTextAnimator(),
            createWidthAnimator(targetWidth)
        )
        // Order is delay, then the dot pop, then the label fade and widening together. With PAG,
        // the label starts at 670 + 330 = 1000 ms and finishes at 1160 ms.
        animatorSet.playSequentially(valueAnimator, redDotScaleAnimator, textAndWidthAnimators)
        animatorSet.start()
        currentAnimator = animatorSet
    }
}
