/*
 * A publish button made of a selector background and a centered icon view that holds both a static
 * image and a PAG animation. Callers drive it only through changeState, whose setter shows, hides
 * or animates the parts for each State. While Publishing, the shared listener keeps rewinding the
 * animation below loopFrame. A later switch to Published jumps to loopFrame, so the rest of the
 * animation plays through to its end.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.clickScale
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.kt.getPx
import com.superdo.magina.autolayout.widget.AutoFrameLayout
import org.libpag.PAGImageView

class BatchPublishButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoFrameLayout(context, attrs) {

    private val backgroundView: View = View(context)
    private val actionView: KidsImageView = KidsImageView(context)

    /**
     * This frame splits the animation in two: frames below it form the publishing loop, and
     * Published plays from this frame onward.
     */
    private val loopFrame = 30
    private val listener = PagAnimatorListenerImpl()

    var state: State = State.None
        private set(value) {
            field = value
            when (value) {
                State.None -> {
                    this.setVisible(false)
                }

                State.Light -> {
                    setLightState()
                }

                State.Gray -> {
                    this.setVisible(true)
                    backgroundView.isSelected = false
                    actionView.imageView.setVisible(true)
                }

                State.Published -> {
                    setCompleteState()
                }

                State.Publishing -> {
                    setLoadingState()
                }

                else -> {}
            }
        }

    init {
        addView(
            backgroundView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        backgroundView.setBackgroundResource(R.drawable.color_btn_batch_publish_selector)

        actionView.apply {
            this@BatchPublishButton.addView(
                this,
                FrameLayout.LayoutParams(90.getPx(), 90.getPx()).apply { gravity = Gravity.CENTER }
            )
            imageView.setImageResource(R.drawable.color_ic_batch_publish)
        }

        clickScale()
    }

    private fun setCompleteState() {
        actionView.requirePagView().apply {
            pause()
            setCurrentFrame(loopFrame)
            play()
        }
    }

    /**
     * This reaches the animation through pagView with a null check rather than requirePagView. It
     * stops and hides any animation, detaches the listener and shows the static icon again.
     */
    private fun setLightState() {
        this.setVisible(true)
        backgroundView.isSelected = true
        actionView.pagView?.run {
            pause()
            removeListener(listener)
            this.setVisible(false)
        }
        actionView.imageView.setVisible(true)
    }

    /**
     * Once playback begins, the listener hides the static icon, so the icon and the animation are
     * not visible together.
     */
    private fun setLoadingState() {
        this.setVisible(true)
        backgroundView.isSelected = true
        actionView.requirePagView().apply {
            setAssetsPath("pag/theme_publish.pag")
            addListener(listener)
            this.setVisible(true)
            // A single play is enough because onAnimationUpdate rewinds the frame while the state
            // stays Publishing, so the end is reached only after the state changes.
            setRepeatCount(1)
            play()
        }
    }

    fun changeState(state: State) {
        this.state = state
    }

    inner class PagAnimatorListenerImpl : PAGImageView.PAGImageViewListener {
        override fun onAnimationStart(pagView: PAGImageView?) {
            actionView.imageView.setVisible(false)
        }

        /**
         * The listener removes itself when playback ends or is cancelled, and setLoadingState
         * registers it again for the next run.
         */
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
                // Example: while Publishing, any frame at 30 or later is reset to 1, so frames 1
                // to 29 repeat. After Published, this check is skipped and playback continues from
                // 30 to the end.
                if (pagView.currentFrame() >= loopFrame) {
                    pagView.setCurrentFrame(1)
                }
            }
        }
    }

    enum class State {
        None,

        Gray,

        Light,

        Publishing,

        Published
    }
}
