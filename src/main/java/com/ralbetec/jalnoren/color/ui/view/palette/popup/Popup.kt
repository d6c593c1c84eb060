/*
 * Shows a content view as an overlay on top of an activity's content, placed at given margins,
 * with a grow, fade and slide-in animation, and dismisses it on its own after 5 seconds without
 * interaction. showAtLocation wraps the content in a full-screen PopupDecorView, measures it, pins
 * its size and margins, sets the pivot and runs animateShow. dismiss runs animateHide, which
 * removes the decor view once the hide animation ends. isShowing, showAnimator and hideAnimator
 * are shared between the two animations, so each one can cancel the other. The decor view
 * dismisses on back, escape or touches outside the content (except ignoredArea), restarts the idle
 * timer on touches, and pauses or restarts it on POPUP_STATE bus events.
 */
package com.ralbetec.jalnoren.color.ui.view.palette.popup

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.jalnoren.utils.kt.removeSelf
import com.jalnoren.utils.kt.visible
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus

/**
 * ignoredArea is in decor-view coordinates, and an empty Rect contains no point, so by default
 * every outside touch dismisses.
 */
class Popup(
    private val activity: Activity,
    private val contentView: View,
    private val ignoredArea: Rect = Rect()
) {

    private val context: Context = contentView.context
    private var decorView: PopupDecorView = PopupDecorView(context)

    /**
     * Guards animateHide so repeated dismiss calls do nothing; it changes when an animation
     * starts, not when it ends.
     */
    private var isShowing = false

    /**
     * Both animators are kept so the opposite animation can strip their listeners and cancel them.
     */
    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null

    fun showAtLocation(
        leftMargin: Int,
        topMargin: Int,
    ) {
        // A view can have only one parent, so the old attachment and children are cleared before
        // contentView is added again.
        decorView.removeSelf()
        decorView.removeAllViews()

        decorView.addView(contentView)
        // -1 is MATCH_PARENT, so the decor view covers the content area and sees every touch
        // first.
        activity.addContentView(decorView, FrameLayout.LayoutParams(-1, -1))

        // UNSPECIFIED lets the content report its natural size; the 0 is ignored.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        contentView.measure(widthSpec, heightSpec)

        // The margins are measured from the decor view's top-left corner, so leftMargin 100 and
        // topMargin 40 put the content's corner at (100, 40).
        if (contentView.layoutParams is FrameLayout.LayoutParams) {
            val params = contentView.layoutParams as FrameLayout.LayoutParams
            params.width = contentView.measuredWidth
            params.height = contentView.measuredHeight
            params.topMargin = topMargin
            params.leftMargin = leftMargin
            contentView.layoutParams = params
        }

        // The pivot is at the bottom centre, so a 200x80 view scales around (100, 80).
        contentView.pivotX = contentView.measuredWidth / 2f
        contentView.pivotY = contentView.measuredHeight.toFloat()

        animateShow()
    }

    private fun animateShow() {
        // The content stays hidden until onAnimationStart, so it never flashes at full size before
        // alpha 0 is applied.
        contentView.visible = false
        // cancel also fires onAnimationEnd, so the listeners are removed first; otherwise the hide
        // listener would detach the decor view that was just attached.
        hideAnimator?.removeAllListeners()
        hideAnimator?.cancel()
        isShowing = true

        val alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f)
        // The content starts one content height above its spot (-80 for an 80-pixel view) and
        // slides down while growing from scale 0.
        val translateAnimator = ObjectAnimator.ofFloat(contentView, "translationY", -contentView.measuredHeight.toFloat(), 0f)
        val scaleXAnimator = ObjectAnimator.ofFloat(contentView, "scaleX", 0f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(contentView, "scaleY", 0f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimator, translateAnimator, scaleXAnimator, scaleYAnimator)
        animatorSet.duration = 300L
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                contentView.visible = true
                // Making the decor view clickable and focused routes key events to its
                // dispatchKeyEvent, which handles back and escape.
                decorView.isClickable = true
                decorView.isFocusableInTouchMode = true
                decorView.requestFocus()
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        // Idle timer: dismiss after 5000 ms unless a touch or a bus event resets it.
        decorView.postDelayed(noOperateDismiss, 5_000)

        animatorSet.start()
        showAnimator = animatorSet
    }

    private fun animateHide() {
        if (!isShowing) {
            return
        }
        // Both in-flight animations are cancelled, so the hide always starts from full values,
        // even after a show that was cut short.
        showAnimator?.removeAllListeners()
        showAnimator?.cancel()
        hideAnimator?.removeAllListeners()
        hideAnimator?.cancel()
        isShowing = false

        val alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f)
        val translateAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0f, -contentView.measuredHeight.toFloat())
        val scaleXAnimator = ObjectAnimator.ofFloat(contentView, "scaleX", 1f, 0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(contentView, "scaleY", 1f, 0f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alphaAnimator, translateAnimator, scaleXAnimator, scaleYAnimator)
        animatorSet.duration = 300L
        animatorSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animation: Animator) {
                // The decor view is removed only after the fade-out completes.
                decorView.removeSelf()
            }

            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        decorView.removeCallbacks(noOperateDismiss)

        animatorSet.start()
        hideAnimator = animatorSet
    }

    fun dismiss() {
        animateHide()
    }

    /**
     * A single Runnable instance is used, so removeCallbacks matches whatever postDelayed queued.
     */
    private val noOperateDismiss = Runnable {
        dismiss()
    }

    private inner class PopupDecorView(context: Context) : FrameLayout(context) {

        init {
            // The direction is forced to LTR so that the default top-start gravity anchors the
            // content by leftMargin, even in RTL locales.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        /**
         * A true payload stops the idle timer, and false restarts it with a full 5 seconds.
         */
        private fun onPopupStateChanged(popup: Popup, isClickable: Boolean) {
            if (isClickable) {
                popup.decorView.removeCallbacks(noOperateDismiss)
            } else {
                popup.decorView.postDelayed(noOperateDismiss, 5_000)
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // The subscription lasts only while the view is attached, so it is made again on each
            // show.
            KidsRxBus.registerMain<Boolean>(this, KidsEvent.POPUP_STATE) { onPopupStateChanged(this@Popup, it) }
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            KidsRxBus.unregisterAll(this)
            // This keeps a queued dismiss from running after the decor view has left the window.
            decorView.removeCallbacks(noOperateDismiss)
        }

        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            if (event != null) {
                // The key is handled only on ACTION_UP and consumed, so the activity does not also
                // act on it.
                if ((event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) && event.action == KeyEvent.ACTION_UP) {
                    this@Popup.dismiss()
                    return true
                }
            }
            return super.dispatchKeyEvent(event)
        }

        override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
            if (event != null) {
                val x = event.x.toInt()
                val y = event.y.toInt()

                // Every touch restarts the timer. The bounds test counts left and top as inside
                // and right and bottom as outside, so with right = 300, x = 300 is outside.
                handler.removeCallbacks(noOperateDismiss)
                if (x < (contentView.left) || x >= contentView.right || y < contentView.top || y >= contentView.bottom) {
                    // Returning false lets the touch fall through to the views under the decor
                    // view, both here and when dismissing.
                    if (ignoredArea.contains(x, y)) {
                        handler.postDelayed(noOperateDismiss, 5_000)
                        return false
                    } else {
                        this@Popup.dismiss()
                        return false
                    }
                }
                handler.postDelayed(noOperateDismiss, 5_000)
            }
            return super.dispatchTouchEvent(event)
        }

    }

}
