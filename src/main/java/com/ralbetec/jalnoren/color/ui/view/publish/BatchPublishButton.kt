/*
 * A publish button made of a selectable background and a centred icon view that holds a static
 * image and a PAG animation, driven by a five-value State. changeState passes the state to
 * setState, which picks the visibility, background selection and animation. In Publishing, the
 * listener keeps rewinding the animation to loop frames 1 to 30. In Published, playback jumps to
 * frame 30 and plays through to the end. Light stops the animation and shows the static icon.
 */
package com.ralbetec.jalnoren.color.ui.view.publish

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.clickScale
import com.jalnoren.utils.kt.visible
import com.ralbetec.jalnoren.color.util.px
import com.superdo.magina.autolayout.widget.AutoFrameLayout
import org.libpag.PAGImageView

/**
 * 一键发布
 */
class BatchPublishButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoFrameLayout(context, attrs) {

    private val backgroundView = View(context)
    private val actionView = KidsImageView(context)

    /**
     * This frame is both the point where the publishing loop wraps and the point where playback
     * resumes on completion.
     */
    private val loopFrame = 30

    private val listener = PagAnimatorListenerImpl()

    /**
     * The listener reads this on every frame, so a state change takes effect at the next frame.
     */
    private var currentState: State = State.None

    init {
        addView(backgroundView, FrameLayout.LayoutParams(-1, -1))
        backgroundView.setBackgroundResource(R.drawable.color_btn_batch_publish_selector)

        addView(actionView, FrameLayout.LayoutParams(90.px, 90.px).apply {
            gravity = Gravity.CENTER
        })
        actionView.imageView.setImageResource(R.drawable.color_ic_batch_publish)
        clickScale()
    }

    private fun setState(state: State) {
        currentState = state
        when (state) {
            State.None -> {
                // In None the whole button is hidden. Gray shows the icon over the unselected
                // background drawable.
                visible = false
            }
            State.Gray -> {
                visible = true
                backgroundView.isSelected = false
                actionView.imageView.visible = true
            }
            State.Light -> {
                setLightState()
            }
            State.Publishing -> {
                setLoadingState()
            }
            State.Published -> {
                setCompleteState()
            }
        }
    }

    fun changeState(state: State) = setState(state)

    fun getState(): State = currentState

    private fun setLightState() {
        visible = true
        backgroundView.isSelected = true
        // The safe call skips this when no animation view exists yet.
        actionView.pagView?.apply {
            pause()
            removeListener(listener)
            visible = false
        }
        actionView.imageView.visible = true
    }

    private fun setLoadingState() {
        visible = true
        backgroundView.isSelected = true
        // The repeat count of 1 plays the asset once; the looping comes from onAnimationUpdate
        // rewinding while the state is Publishing.
        actionView.requirePagView().apply {
            setAssetsPath("pag/theme_publish.pag")
            addListener(listener)
            visible = true
            setRepeatCount(1)
            play()
        }
    }

    private fun setCompleteState() {
        // Published keeps the visibility and background from the previous state. Because the
        // listener stops rewinding, playback runs from frame 30 to the end.
        actionView.requirePagView().apply {
            pause()
            setCurrentFrame(loopFrame)
            play()
        }
    }


    enum class State {
        None,
        Gray,
        Light,
        Publishing,
        Published,
    }

    inner class PagAnimatorListenerImpl : PAGImageView.PAGImageViewListener {
        override fun onAnimationStart(pagView: PAGImageView?) {
            // The static icon is hidden once the animation begins, so the two never overlap.
            actionView.imageView.visible = false
        }

        override fun onAnimationEnd(pagImageView: PAGImageView) {
            // The listener detaches after each run, and setLoadingState adds it again.
            pagImageView.removeListener(this)
        }

        override fun onAnimationCancel(pagImageView: PAGImageView) {
            pagImageView.removeListener(this)
        }

        override fun onAnimationRepeat(pagView: PAGImageView?) {
        }

        override fun onAnimationUpdate(pagImageView: PAGImageView) {
            // Once a frame reaches 30 the animation resets to 1, so frames 1 to 30 repeat.
            if (currentState == State.Publishing) {
                if (pagImageView.currentFrame() >= loopFrame) {
                    pagImageView.setCurrentFrame(1)
                }
            }
        }
    }

}
