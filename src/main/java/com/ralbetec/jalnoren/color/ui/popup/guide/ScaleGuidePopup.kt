/*
 * Dims and blurs the screen around a large square centred on a target view and places a finger
 * image on that centre. Positioning waits for the target's layout, and then the target's window
 * location gives the centre point. Tapping inside the focus area or tapping the close icon
 * dismisses the popup.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.NotchScreenUtil
import com.jalnoren.utils.imageloader.glide.FixSvgaImageView
import com.lxj.xpopup.enums.PopupAnimation
import com.ralbetec.jalnoren.color.ui.view.GuideBackgroundView
import com.jalnoren.utils.kt.getPx
import com.ralbetec.jalnoren.color.util.onceGlobalLayoutListener

class ScaleGuidePopup(context: Context, private val targetView: View) : BaseXPopup(context) {

    private val backgroundView by lazy { getView(R.id.background_view) as GuideBackgroundView }
    private val finger by lazy { getView(R.id.finger_iv) as FixSvgaImageView }
    private var animator: Animator? = null

    init {
        setShowShadow(false)
        setPopupAnimation(PopupAnimation.NoAnimation)
    }

    override fun getLayoutId(): Int = R.layout.color_popup_guide_scale

    override fun onDismiss() {
        super.onDismiss()
        // Cancels whatever animator the field holds when the popup closes.
        animator?.cancel()
        animator = null
    }

    override fun popupKey(): String {
        return "缩放引导@${hashCode()}"
    }

    override fun initPopup(view: BaseXPopupView?) {
        val closeView = getView<View>(R.id.close_iv)
        closeView?.run {
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Pushes the close icon below any notch, using the notch size plus getPx(66).
                    topMargin = NotchScreenUtil.getNotchSize(this@ScaleGuidePopup.context) + getPx(66)
                }.let {
                    layoutParams = it
                }
            }
        }
        closeView.setOnClickListener {
            dismiss()
        }
        backgroundView.setBlur(10)
        backgroundView.setRoundRadius(1f)
        val focusSize = getPx(800)
        // Runs after layout, so getLocationInWindow and the target's width and height hold real
        // values.
        targetView.onceGlobalLayoutListener {
            val location = IntArray(2).apply { targetView.getLocationInWindow(this) }
            val xPos = location[0] + targetView.width / 2
            val yPos = location[1] + targetView.height / 2
            // Example with focusSize 800: a 300x400 target at (100, 200) has its centre at (250,
            // 400), which gives the square (-150, 0) to (650, 800). Edges may therefore fall
            // off-screen.
            val left = xPos - focusSize / 2
            val top = yPos - focusSize / 2
            val right = left + focusSize
            val bottom = top + focusSize
            // Any tap reported by the focus callback dismisses the popup, and the callback's three
            // arguments are ignored.
            backgroundView.setFocusPosition(
                targetView.height,
                left,
                top,
                right,
                bottom
            ) { _, _, _ ->
                dismiss()
            }
            // Centres the finger on the same point by offsetting it by half its own width and
            // height.
            val fingerLeft = xPos - finger.width / 2
            val fingerTop = yPos - finger.height / 2
            finger.run {
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        leftMargin = fingerLeft
                        topMargin = fingerTop
                    }.let {
                        layoutParams = it
                    }
                }
            }
        }
    }
}
