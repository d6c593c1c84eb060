/*
 * Two-finger drag guide: once surfaceView is laid out, it centres a square focus area of
 * getPx(800) on the surface's window position. A PAG animation is centred on the same point and
 * fades in over 300 ms. The tip text, placed getPx(40) below the square, stays hidden until the
 * background's focus animation ends. Tapping the focus area dismisses the popup without calling
 * reportFinish.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.kt.onceGlobalLayoutListener
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.widgets.pag.PagView
import com.jalnoren.utils.kt.getPx

class DoubleFingerGuidePopup(
    context: Context,
    private val surfaceView: View
) : BaseGuidePopup(context) {

    override fun getLayoutId(): Int {
        return R.layout.color_popup_guide_double_finger
    }

    override fun getReportType(): String {
        return "双指拖动"
    }

    override fun popupKey(): String {
        return "涂色引导-双指引导"
    }

    override fun initPopup(popupView: BaseXPopupView) {
        super.initPopup(popupView)
        val pagView = getView(R.id.pagView) as PagView
        backgroundView.setBlur(3)
        backgroundView.setRoundRadius(1f)
        val focusWidth: Int = getPx(800)
        val tipsView = getView<View>(R.id.tv_tips).also { it.setVisible(false) }
        // Positions are read in a one-shot layout callback, because window location and size are
        // only valid after layout.
        surfaceView.onceGlobalLayoutListener {
            val location = IntArray(2)
            surfaceView.getLocationInWindow(location)
            val centerX = location[0] + surfaceView.width / 2
            val centerY = location[1] + surfaceView.height / 2
            // 聚焦区域的布局范围
            val itLeft: Int = centerX - focusWidth / 2
            // Example: a surface centred at (540, 1000) with focusWidth 800 gives the square from
            // (140, 600) to (940, 1400).
            val itTop: Int = centerY - focusWidth / 2
            val itRight: Int = itLeft + focusWidth
            val itBottom: Int = itTop + focusWidth

            // The listener is set before setFocusPosition, so it is in place before the focus
            // animation starts.
            backgroundView.setOnFocusAnimationEnd { showTextOnFocusEnd(tipsView) }
            backgroundView.setFocusPosition(focusWidth, itLeft, itTop, itRight, itBottom
            ) { _, _, _ ->
                dismiss()
            }
            // pag视频的布局范围
            val pagLeft: Int = centerX - pagView.measuredWidth / 2
            val pagTop: Int = centerY - pagView.measuredHeight / 2
            if (pagView != null && pagView.layoutParams is ViewGroup.MarginLayoutParams) {
                var params = pagView.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = pagLeft
                params.topMargin = pagTop
                pagView.layoutParams = params
            }
            // The PAG view is made visible before the fade starts, so the 0 to 1 alpha change
            // shows.
            pagView.setVisible(true)
            pagView.setAssetsPath("pag/guide_double_finger_touch.pag")
            ObjectAnimator.ofFloat(pagView, View.ALPHA, 0f, 1f).setDuration(300).start()
            pagView.play()
            // textView
            if (tipsView != null && tipsView.layoutParams is ViewGroup.MarginLayoutParams) {
                var params = tipsView.layoutParams as ViewGroup.MarginLayoutParams
                // The tips go below the square's bottom edge; in the example above, the top margin
                // is 1400 + getPx(40).
                params.topMargin = itBottom + getPx(40)
                tipsView.layoutParams = params
            }
        }
    }

    private fun showTextOnFocusEnd(view: View) {
        view.setVisible(true)
    }
}
