/*
 * Shows a publish button whose state drives a PAG animation over a static image. Callers go
 * through updateState, which records the new state before calling the display method for that
 * state. While the state is Publishing, the shared listener reads it on every frame and jumps back
 * to frame 1 once frame LOOP_FRAME is reached, so the start of the animation keeps looping.
 * Published pauses, seeks to LOOP_FRAME and plays on from there. Detaching from the window resets
 * the state to None.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalnoren.plugin.color.databinding.ColorViewButtonThemePublishBinding
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import org.libpag.PAGImageView
import PaletteEffectHelper.ColorParser

class ThemePublishButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs) {

    companion object {
        /**
         * Boundary frame: Publishing loops below it, and Published resumes from it.
         */
        private const val LOOP_FRAME = 30
    }

    enum class PublishState {
        None,
        Publishing,
        Published,
    }

    private val binding = ColorViewButtonThemePublishBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Removes itself when the animation ends or is cancelled, so a later startPublishingAnimation
     * registers it afresh.
     */
    private val animatorListener = object : PAGImageView.PAGImageViewListener {
        override fun onAnimationStart(pagImageView: PAGImageView?) {}
        override fun onAnimationEnd(pagImageView: PAGImageView) {
            pagImageView.removeListener(this)
        }

        override fun onAnimationCancel(pagImageView: PAGImageView) {
            pagImageView.removeListener(this)
        }

        override fun onAnimationRepeat(pagImageView: PAGImageView?) {}
        override fun onAnimationUpdate(pagImageView: PAGImageView) {
            // While publishing, keep looping the first frames of the animation
            if (state == PublishState.Publishing && pagImageView.currentFrame() >= LOOP_FRAME) {
                // For example, on reaching frame 30 while still Publishing, playback continues
                // from frame 1.
                pagImageView.setCurrentFrame(1)
            }
        }
    }

    /**
     * Written only in applyState. The listener reads it on each frame, which is why applyState
     * sets it before starting the animation.
     */
    var state: PublishState = PublishState.None
        private set

    private fun startPublishingAnimation() {
        with(binding.themePublishIv) {
            requirePagView().apply {
                setAssetsPath("pag/theme_publish.pag")
                addListener(animatorListener)
                ColorParser.setVisible(this, true)
                ColorParser.setVisible(imageView, false)
                setRepeatCount(1)
                play()
            }
        }
    }

    private fun applyState(newState: PublishState) {
        state = newState
        when (newState) {
            PublishState.Publishing -> startPublishingAnimation()
            PublishState.Published -> displayPublishedState()
            PublishState.None -> displayDefaultState()
        }
    }

    private fun displayPublishedState() {
        binding.themePublishIv.requirePagView().apply {
            pause()
            setCurrentFrame(LOOP_FRAME)
            play()
        }
    }

    private fun displayDefaultState() {
        with(binding.themePublishIv) {
            requirePagView().apply {
                pause()
                ColorParser.setVisible(this, false)
            }
            ColorParser.setVisible(imageView, true)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateState(PublishState.None)
    }

    fun updateState(newState: PublishState) {
        applyState(newState)
    }
}
