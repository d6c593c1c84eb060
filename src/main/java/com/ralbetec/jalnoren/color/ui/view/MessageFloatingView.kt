package com.ralbetec.jalnoren.color.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.jalnoren.plugin.color.databinding.ColorViewMessageFloatingBinding
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.color.api.resp.MessageNewResp
import com.ralbetec.jalnoren.color.util.px
import com.superdo.magina.autolayout.widget.AutoFrameLayout
import java.util.Objects

/**
 * 消息提醒红点View
 */
class MessageFloatingView : AutoFrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var animator: Animator? = null

    private var newMessageData: MessageNewResp? = null

    private val binding: ColorViewMessageFloatingBinding =
        ColorViewMessageFloatingBinding.inflate(LayoutInflater.from(context), this)

    /**
     * 空白的Animator
     */
    private fun getEmptyAnimator(duration: Long): Animator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            setDuration(duration)
        }
    }

    /**
     * 消息框动画
     */
    private fun getMessageLayoutAnimator(endWidth: Float): Animator {
        // Starts from 28, the dot width set before the animation runs.
        return ValueAnimator.ofFloat(28.0f.px, endWidth)
            .setDuration(160L)
            .apply {
                addUpdateListener { animator ->
                    val width = animator.animatedValue as Float
                    binding.llMessage?.apply {
                        // Skipped when the view has no layout params yet.
                        if (!Objects.nonNull(this.layoutParams)) return@apply
                        val params = layoutParams
                        params.width = width.toInt()
                        layoutParams = params
                    }
                }
            }
    }

    /**
     * 消息条数动画
     */
    private fun getMessageTextAnimator(): Animator {
        return ObjectAnimator.ofFloat(binding.tvMsgNum, "alpha", 0f, 1f)
            .setDuration(160L)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // The count is made visible only once its fade ends.
                        binding.tvMsgNum.setVisible(true)
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}
                })
            }
    }

    /**
     * 红点放大动画
     */
    private fun getRedDotScaleAnimator(): AnimatorSet {
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.llMessage,
                    View.SCALE_X,
                    0f,
                    1.4f,
                    1f,
                )
                    .setDuration(330),
                ObjectAnimator.ofFloat(
                    binding.llMessage,
                    View.SCALE_Y,
                    0f,
                    1.4f,
                    1f,
                )
                    .setDuration(330),
            )
        }
    }

    /**
     * 消息更新
     */
    fun onMessageUpdate(newMessageData: MessageNewResp) {
        this.newMessageData = newMessageData

        //数字
        val msgNum = if (newMessageData.newMsgCount > 99) "99+" else newMessageData.newMsgCount.toString()
        binding.tvMsgNum.text = msgNum

        // A single character fits the 28 circle. Longer text is measured plus 20, so "99+" becomes
        // its text width + 20.
        val maxWidth = if (msgNum.length <= 1) {
            //一位数直接28即可
            28.0f.px
        } else {
            //数字长度
            binding.tvMsgNum.paint.measureText(msgNum) + 20.px
        }


        if (newMessageData.hasNewMessage) {
            //有消息显示
            binding.ivImage.setVisible(true)

            // Reset to a hidden 28x28 dot, so every update replays the full animation from the
            // dot.
            binding.llMessage?.apply {
                if (!Objects.nonNull(layoutParams)) return@apply
                val params = layoutParams
                params.width = 28.px
                params.height = 28.px
                layoutParams = params
            }
            binding.tvMsgNum.setVisible(false)
            binding.llMessage.setVisible(false)

            // Runs the dot scaling 0→1.4→1 over 330 ms. Then, over 160 ms, the width grows to
            // maxWidth while the count fades in. That is 490 ms in total.
            val allAnimators = AnimatorSet()

            val redDotScaleAnimator = getRedDotScaleAnimator()
            redDotScaleAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The dot stays hidden until scaling starts. Scaling begins at 0, so there is
                    // no flash at full size.
                    binding.llMessage.setVisible(true)
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            val messageTextAnimator = getMessageTextAnimator()
            val layoutAnimator = getMessageLayoutAnimator(maxWidth)
            val messageAnimator = AnimatorSet()
            messageAnimator.playTogether(messageTextAnimator, layoutAnimator)

            allAnimators.playSequentially(
                redDotScaleAnimator, messageAnimator
            )
            allAnimators.start()
            this.animator = allAnimators
        } else {
            // Cancelling can deliver onAnimationEnd, which shows the count, so hiding must come
            // after it.
            animator?.cancel()
            binding.llMessage.setVisible(false)
            binding.tvMsgNum.setVisible(false)
        }
    }

}
