/*
 * Highlights a square on the sp_content child of the given view, using the background view from
 * BaseGuidePopup, and rocks a finger image over it. Once the given view has been laid out, the
 * square and the finger position are derived from that child's window location. A tap in the focus
 * area runs the caller's onClick, then reports completion, then dismisses. The rocking repeats
 * until onDismiss cancels it.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.kt.getPx

/**
 * 效果选择的引导弹窗
 */
class StickerSelectGuidePopup(context: Context, private val sickerView: View, private val onClick: () -> Unit) : BaseGuidePopup(context) {

    override fun getLayoutId(): Int = R.layout.color_popup_guide_sticker_select

    override fun getReportType(): String = "贴纸"

    private var animator: Animator? = null

    override fun onDismiss() {
        super.onDismiss()
        animator?.cancel()
        animator = null
    }

    override fun popupKey(): String {
        return "效果选择引导@${hashCode()}"
    }

    override fun initPopup(popupView: BaseXPopupView) {
        super.initPopup(popupView)
        val finger = getView(R.id.finger_iv) as ImageView
        backgroundView.setBlur(3)
        backgroundView.setRoundRadius(10f)
        val location = IntArray(2)
        sickerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, so the positioning runs only once, on the first layout pass.
                sickerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // If sp_content is missing, location stays (0, 0) and the square sits at the
                // window's top-left corner.
                sickerView.findViewById<View>(R.id.sp_content)?.getLocationInWindow(location)
                val left = location[0]
                val top = location[1]
                // The square is getPx(226) on a side, measured from the content's top-left corner.
                // For example, content at (40, 300) gives (40, 300) to (40 + getPx(226), 300 +
                // getPx(226)).
                val right = location[0] + getPx(226)
                val bottom = location[1] + getPx(226)
                backgroundView.setFocusPosition(
                    sickerView.height,
                    left,
                    top,
                    right,
                    bottom
                ) { _, _, _ ->
                    onClick()
                    reportFinish()
                    dismiss()
                }
                if (finger.layoutParams is ViewGroup.MarginLayoutParams) {
                    (finger.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        // Places the finger at offset getPx(143), getPx(99) inside that square.
                        topMargin = location[1] + getPx(99)
                        leftMargin = location[0] + getPx(143)
                    }.let {
                        finger.layoutParams = it
                    }
                }
                // The pivot is the finger's bottom-right corner, so the 0 to 10 to 0 degree
                // rotation swings the finger around that corner every 500 ms.
                finger.pivotX = finger.width.toFloat()
                finger.pivotY = finger.height.toFloat()
                animator = ValueAnimator.ofFloat(0f, 10f, 0f).apply {
                    duration = 500L
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener {
                        finger.rotation = it.animatedValue as Float
                    }
                    start()
                }
            }
        })
    }
}
