/*
 * A button shown when leaving the canvas, drawn as either a static icon or a PAG animation.
 * Assigning state re-renders it. Normal and PendingPublishing show the icon, Publishing loops
 * frames 1 to 30, and Complete jumps to frame 30 and plays to the end. isInterrupt reports whether
 * publishing is pending or running.
 */
package com.ralbetec.jalnoren.color.ui.view.publish

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.imageloader.glide.KidsImageView
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.kt.visible
import org.libpag.PAGImageView

/**
 * 画布退出时展示的入队按钮
 */
class PaintExitPublishButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val actionView = KidsImageView(context)

    /**
     * The setter runs on every assignment, even of the same value, so assigning Publishing again
     * calls showLoadingState again.
     */
    var state: State = State.Normal
        set(value) {
            field = value
            when (field) {
                // PendingPublishing looks the same as Normal; only isInterrupt tells them apart.
                State.Normal, State.PendingPublishing -> showNormalState()
                State.Publishing -> showLoadingState()
                State.Complete -> showCompleteState()
            }
        }

    private val loopFrame = 30

    private val listener = PagAnimatorListenerImpl()

    init {
        setBackgroundResource(R.drawable.color_btn_bg_paint_exit)

        addView(actionView, LayoutParams(112.px, 112.px).apply {
            gravity = Gravity.CENTER
        })
        actionView.imageView.setImageResource(R.drawable.color_ic_paint_exit_publish)
    }


    private fun showNormalState() {
        actionView.imageView.visible = true
        // The safe call does nothing when no animation view exists yet.
        actionView.pagView?.visible = false
    }


    private fun showLoadingState() {
        actionView.imageView.visible = false
        actionView.requirePagView().apply {
            setAssetsPath("pag/paint_exit_publish.pag")
            addListener(listener)
            visible = true
            // The asset plays once; the loop comes from the listener rewinding it while the state
            // is Publishing.
            setRepeatCount(1)
            play()
        }
    }

    private fun showCompleteState() {
        // Because the state is no longer Publishing, nothing rewinds, and playback runs from frame
        // 30 to the end.
        actionView.requirePagView().apply {
            pause()
            setCurrentFrame(loopFrame)
            play()
        }
    }


    enum class State {
        Normal,
        PendingPublishing,// 待入队
        Publishing,
        Complete,
    }

    inner class PagAnimatorListenerImpl : PAGImageView.PAGImageViewListener {
        override fun onAnimationStart(pagView: PAGImageView?) {
            actionView.imageView.visible = false
        }

        override fun onAnimationEnd(pagImageView: PAGImageView) {
            // The listener is removed after each run and added again by showLoadingState.
            pagImageView.removeListener(this)
        }

        override fun onAnimationCancel(pagImageView: PAGImageView) {
            pagImageView.removeListener(this)
        }

        override fun onAnimationRepeat(pagView: PAGImageView?) {
        }

        override fun onAnimationUpdate(pagImageView: PAGImageView) {
            if (state == State.Publishing) {
                // Once a frame reaches 30 the animation resets to 1, keeping frames 1 to 30 in a
                // loop.
                if (pagImageView.currentFrame() >= loopFrame) {
                    pagImageView.setCurrentFrame(1)
                }
            }
        }
    }

    /**
     * This is true for PendingPublishing and Publishing, and false for Normal and Complete.
     */
    fun isInterrupt(): Boolean = state == State.Publishing || state == State.PendingPublishing
}
