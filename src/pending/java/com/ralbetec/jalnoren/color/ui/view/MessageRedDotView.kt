package com.ralbetec.jalnoren.color.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundLinearLayout
import com.superdo.magina.autolayout.widget.AutoTextView

class MessageRedDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoRoundLinearLayout(context, attrs) {

    private val tvMessageNum = AutoTextView(context).also {
        addView(it, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).also { params ->
            params.gravity = Gravity.CENTER
        })

        it.setUnitTextSize(20f)
        it.setTextColor(Color.WHITE)
    }
    private var animator: Animator? = null
    private var lastMsgCount = 0
    private var lastHasNew = false

    init {
        gravity = Gravity.CENTER
        setRound(getPx(14f))
        setBackgroundColor(Color.parseColor("#FFFF5959"))
    }

    private fun getMessageLayoutAnimator(width: Float) =
        ValueAnimator.ofFloat(getPx(28f), width).setDuration(160)
            .apply {
                addUpdateListener {
                    val newWidthF = (it.animatedValue as Float)
                    layoutParams?.let {
                        it.width = newWidthF.toInt()
                        layoutParams = it
                    }
                }
            }

    private fun getMessageTextAnimator(finalValue: Int) =
        ObjectAnimator.ofFloat(
            tvMessageNum,
            "alpha",
            0f, 1f
        ).setDuration(160).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    if (finalValue >= 3) {
                        tvMessageNum.setVisible(true)
                    }
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }


    private fun getRedDotScaleAnimator() =
        AnimatorSet().also {
            val scaleXAnimator =
                ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1.4f, 1f)
                    .setDuration(330)
            val scaleYAnimator =
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1.4f, 1f)
                    .setDuration(330)
            it.playTogether(scaleXAnimator, scaleYAnimator)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpec = widthMeasureSpec
        // 强制固定高度为28
        val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            getPx(28),
            View.MeasureSpec.EXACTLY
        )
        super.onMeasure(widthSpec, newHeightMeasureSpec)
    }

    fun onMessageUpdate(hasNew: Boolean, msgCount: Int) {
        val shouldVisible = hasNew && msgCount > 0
        if (lastHasNew == hasNew && lastMsgCount == msgCount) {
            this.setVisible(shouldVisible)
            return
        }

        lastHasNew = hasNew
        lastMsgCount = msgCount

        val showNum = if (msgCount > 99) "99+" else "${msgCount}"
        tvMessageNum.text = showNum
        val toWidth = if (showNum.length <= 1) getPx(28f) else {
            tvMessageNum.paint.measureText(showNum) + getPx(20)
        }
        if (shouldVisible) {
            layoutParams?.let {
                it.width = getPx(28)
                layoutParams = it
            }
            this.setVisible(false)
            tvMessageNum.setVisible(false)
            val animatorSet = AnimatorSet()
            val sizeAnima = getRedDotScaleAnimator().apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        this@MessageRedDotView.setVisible(true)
                    }

                    override fun onAnimationEnd(animation: Animator) = Unit

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
            }
            val layoutAnima = AnimatorSet().apply {
                playTogether(
                    getMessageTextAnimator(msgCount),
                    getMessageLayoutAnimator(toWidth)
                )
            }
            animatorSet.playSequentially(sizeAnima, layoutAnima)
            animator = animatorSet
            animatorSet.start()
        }else{
            animator?.cancel()
            this.setVisible(false)
            tvMessageNum.setVisible(false)
        }
    }
}
