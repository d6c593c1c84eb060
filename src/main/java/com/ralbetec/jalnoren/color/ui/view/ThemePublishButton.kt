/*
 * A publish button inflated from its binding, whose state setter switches between a static icon
 * and a looping PAG animation in the same way as BatchPublishButton. It adds a Disabled state that
 * also turns the background gray. isInterrupt returns true for Disabled, Publishing and
 * PendingPublishing. Detaching from the window resets the state to None, which pauses and hides
 * the animation.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewButtonThemePublishBinding
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import org.libpag.PAGImageView

class ThemePublishButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs) {

    private val loopFrame = 30

    private val binding =
        ColorViewButtonThemePublishBinding.inflate(LayoutInflater.from(context), this)

    private val listener = PagAnimatorListenerImpl()

    var state: State = State.None
        private set(value) {
            field = value
            when (value) {
                State.Published -> {
                    setCompleteState()
                }

                State.Publishing -> {
                    setLoadingState()
                }

                // Only this branch changes ivBg, so other states leave the gray background in
                // place until setBackground is called.
                State.Disabled -> {
                    setInitState()
                    binding.ivBg.setImageResource(R.drawable.color_bg_creation_publish_gray)
                }

                else -> {
                    setInitState()
                }
            }
        }

    private fun setCompleteState() {
        binding.kidsImageView.requirePagView().apply {
            pause()
            setCurrentFrame(loopFrame)
            play()
        }
    }

    private fun setInitState() {
        binding.kidsImageView.apply {
            requirePagView().run {
                pause()
                this.setVisible(false)
            }
            imageView.setVisible(true)
        }
    }

    private fun setLoadingState() {
        binding.kidsImageView.requirePagView().apply {
            setAssetsPath("pag/theme_publish.pag")
            addListener(listener)
            this.setVisible(true)
            setRepeatCount(1)
            play()
        }
    }

    fun changeState(state: State) {
        this.state = state
    }

    /**
     * A false argument leaves the state unchanged, so this never moves the button out of Disabled.
     */
    fun checkDisable(disablePublish: Boolean) {
        if (disablePublish) {
            state = State.Disabled
        }
    }

    fun isInterrupt(): Boolean {
        return when (state) {
            State.Disabled, State.Publishing, State.PendingPublishing -> true
            else -> false
        }
    }


    inner class PagAnimatorListenerImpl : PAGImageView.PAGImageViewListener {
        override fun onAnimationStart(pagView: PAGImageView?) {
            binding.kidsImageView.imageView.setVisible(false)
        }

        override fun onAnimationEnd(pagView: PAGImageView) {
            pagView.removeListener(this)
        }

        override fun onAnimationCancel(pagView: PAGImageView) {
            pagView.removeListener(this)
        }

        override fun onAnimationRepeat(pagView: PAGImageView?) {
        }

        override fun onAnimationUpdate(pagView: PAGImageView) {
            // Keep looping the first part of the animation while publishing
            if (state == State.Publishing) {
                // Example: while Publishing, any frame at or past 30 jumps back to 1, so only
                // frames 1 to 29 are shown until the state changes.
                if (pagView.currentFrame() >= loopFrame) {
                    pagView.setCurrentFrame(1)
                }
            }
        }
    }


    /**
     * Resetting to None runs setInitState through the setter, so the animation is paused and
     * hidden whenever the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        changeState(State.None)
    }

    enum class State {
        None, PendingPublishing, // 待发布
        Publishing, // 正在发布中
        Published, // 已发布
        Disabled, // 禁止发布
    }

    /**
     * This sets the background drawable directly without changing state. It is the only shown way
     * to replace the gray background set for Disabled.
     */
    fun setBackground(@DrawableRes resId: Int) {
        binding.ivBg.setImageResource(resId)
    }
}
