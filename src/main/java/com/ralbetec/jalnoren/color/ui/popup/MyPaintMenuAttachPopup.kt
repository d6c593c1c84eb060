/*
 * Shows a small menu anchored to a view, built on the XPopup attach popup, and reports which of
 * share, delete or download the user tapped. show builds and displays the popup. initPopupContent
 * wires whichever of the three buttons the chosen layout contains, runs a scale-in animation and
 * records the anchor's bounds in window coordinates. onLayout records the content's window bounds,
 * and dispatchTouchEvent uses both rectangles to decide when to dismiss. dismiss runs the matching
 * scale-out, because the library animation is replaced by EmptyAnimator.
 */
package com.ralbetec.jalnoren.color.ui.popup

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.kt.px
import com.jalnoren.utils.sound.SoundManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation

@SuppressLint("ViewConstructor")
class MyPaintMenuAttachPopup private constructor(
    context: Context,
    private val targetView: View,
    private val hasCreation: Boolean,
    private val onClickListener: (MenuItemType) -> Unit,
) : AttachPopupView(context) {

    /**
     * Looked up by id on first use, in initPopupContent, once the layout has been inflated;
     * requireViewById throws if the layout has no popup_content view.
     */
    private val contentView by lazy {
        requireViewById<View>(R.id.popup_content)
    }

    companion object {
        @JvmStatic
        fun show(
            targetView: View,
            hasCreation: Boolean,
            onClickListener: (MenuItemType) -> Unit,
        ) {
            // The popup is destroyed on dismiss, has no dimmed background and is shifted 10.px to
            // the left of the anchor; NoAnimation leaves all visible animation to the manual
            // scaling.
            XPopup.Builder(targetView.context)
                .isViewMode(true)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .offsetX(-10.px)
                .popupAnimation(PopupAnimation.NoAnimation)
                .atView(targetView)
                .asCustom(
                    MyPaintMenuAttachPopup(
                        targetView.context,
                        targetView,
                        hasCreation,
                        onClickListener
                    )
                )
                .show()
        }
    }

    /**
     * Set in onLayout. Until the first layout it stays empty, and an empty RectF contains no
     * point, so every touch counts as outside the content.
     */
    private val contentViewRect = RectF()

    private val location = IntArray(2)

    /**
     * Set at the end of initPopupContent from the anchor's window position and measured size.
     */
    private val targetViewRect = RectF()

    /**
     * super.dismiss() runs first, then a 150 ms scale-out toward the same pivot that the show
     * animation uses.
     */
    override fun dismiss() {
        super.dismiss()
        val scaleAX = ObjectAnimator.ofFloat(contentView, "scaleX", 1f, 0f).setDuration(150)
        val scaleAY = ObjectAnimator.ofFloat(contentView, "scaleY", 1f, 0f).setDuration(150)

        //获取位置
        val targetLocation = IntArray(2)
        targetView.getLocationInWindow(targetLocation)

        val precisionWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val precisionHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        contentView.measure(precisionWidth, precisionHeight)

        // The pivot lies half the anchor's width in from the content's right edge. For example,
        // content 300 wide and anchor 80 wide give pivotX = 300 - 40 = 260, with pivotY at the top
        // edge.
        contentView.pivotX = contentView.measuredWidth * 1f - targetView.measuredWidth * 0.5f
        contentView.pivotY = 0f
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleAX, scaleAY)
        animatorSet.start()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // A null event is treated as a touch at (0, 0).
        val eventX = event?.x ?: 0f
        val eventY = event?.y ?: 0f
        // Touches outside the popup content area are handled here and never reach super. A down or
        // outside event dismisses the popup, and it is consumed only when it also falls on the
        // anchor, so the anchor does not receive that tap as well. Touches on the content reach
        // its buttons.
        if (!contentViewRect.contains(eventX, eventY)) {
            if (event?.action == MotionEvent.ACTION_OUTSIDE || event?.action == MotionEvent.ACTION_DOWN) {
                if (targetViewRect.contains(eventX, eventY)) {
                    dismiss()
                    return true
                } else {
                    dismiss()
                }
            }
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    override fun genAnimatorByPopupType(): PopupAnimator? {
        // Returns an animator whose methods do nothing, so the library does not animate the
        // content on top of the manual scaling.
        return EmptyAnimator(popupContentView, getAnimationDuration())
    }

    override fun getImplLayoutId(): Int {
        // With hasCreation false, the second layout is inflated instead; a button id it lacks
        // yields null from findViewById and is skipped.
        return if (hasCreation) {
            R.layout.color_view_my_paint_menu_popup_content
        } else {
            R.layout.color_view_my_paint_menu_popup_content_delete
        }
    }

    override fun getAnimationDuration(): Int {
        return 150
    }

    override fun initPopupContent() {
        super.initPopupContent()

        findViewById<View>(R.id.iv_share)?.setOnClickListener {
            // Taps that ClickUtils reports as a fast double click within 800 ms are ignored, so
            // the listener is not invoked twice.
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }

            SoundManager.getInstance().playClick()
            // The caller is notified before the popup starts dismissing; the share, delete and
            // download handlers follow the same order.
            onClickListener.invoke(MenuItemType.SHARE)
            dismiss()
        }

        findViewById<View>(R.id.iv_delete)?.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }

            SoundManager.getInstance().playClick()
            onClickListener.invoke(MenuItemType.DELETE)
            dismiss()
        }

        findViewById<View>(R.id.iv_download)?.setOnClickListener {
            if (ClickUtils.isFastDoubleClick(it, 800)) {
                return@setOnClickListener
            }

            SoundManager.getInstance().playClick()
            onClickListener.invoke(MenuItemType.DOWNLOAD)
            dismiss()
        }

        val scaleAX = ObjectAnimator.ofFloat(contentView, "scaleX", 0f, 1f).setDuration(150)
        val scaleAY = ObjectAnimator.ofFloat(contentView, "scaleY", 0f, 1f).setDuration(150)

        val targetLocation = IntArray(2)
        targetView.getLocationInWindow(targetLocation)

        val precisionWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val precisionHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        contentView.measure(precisionWidth, precisionHeight)

        // Same pivot as in dismiss, so the menu grows from and shrinks back to the same point.
        contentView.pivotX = contentView.measuredWidth * 1f - targetView.measuredWidth * 0.5f
        contentView.pivotY = 0f

        AnimatorSet().apply {
            playTogether(scaleAX, scaleAY)
            start()
        }

        val mTargetX = targetLocation[0].toFloat()
        val mTargetY = targetLocation[1].toFloat()
        val mTargetWidth = targetView.measuredWidth.toFloat()
        val mTargetHeight = targetView.measuredHeight.toFloat()
        // Uses the anchor's measured size, so the rectangle matches the anchor only when the
        // anchor has already been measured.
        targetViewRect.set(
            mTargetX,
            mTargetY,
            mTargetX + mTargetWidth,
            mTargetY + mTargetHeight
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // location is a reused field array, and the rectangle is refreshed on every layout pass,
        // so it follows the content after it moves.
        contentView.getLocationInWindow(location)
        val precisionWidth = location[0].toFloat()
        val precisionHeight = location[1].toFloat()
        contentViewRect.set(
            precisionWidth,
            precisionHeight,
            precisionWidth + contentView.measuredWidth,
            precisionHeight + contentView.measuredHeight.toFloat()
        )
    }

    /**
     * Passed to the click listener to say which button was tapped.
     */
    enum class MenuItemType {
        SHARE,
        DELETE,
        DOWNLOAD
    }

    // No-op animator: the scale animation is run by hand in initPopupContent and dismiss
    class EmptyAnimator(target: View, duration: Int) : PopupAnimator(target, duration) {
        override fun initAnimator() {

        }

        override fun animateShow() {

        }

        override fun animateDismiss() {

        }
    }
}
