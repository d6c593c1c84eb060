/*
 * Guide that highlights a ColorSlider. After the slider's first layout pass, the popup places a
 * focus frame 5 dp around it and a finger at its left edge halfway down. The finger then moves
 * back and forth along the slider without end. Tapping the frame reports completion and dismisses;
 * onDismiss stops the animation.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.ralbetec.jalnoren.color.ui.view.palette.ColorSlider
import com.jalnoren.utils.kt.getPx

/**
 * 亮度渐变引导：高亮调色板的亮度滑条，手指沿滑条左右滑动示意，点击高亮区域完成引导
 */
class BrightnessGuidePopup(
    context: Context,
    private val colorSlider: ColorSlider
) : BaseGuidePopup(context) {

    /** 手指的往复动画，onDismiss 时取消 */
    private var animator: Animator? = null
    /**
     * Lazy, so the view is looked up only when the layout pass first uses it.
     */
    private val finger by lazy { getView(R.id.finger_iv) as ImageView }

    override fun getLayoutId(): Int = R.layout.color_popup_guide_brightness

    override fun getReportType(): String = "亮度"

    override fun popupKey(): String = "亮度引导@${hashCode()}"

    /**
     * The animation repeats forever, so it must be cancelled here or it keeps running after the
     * popup closes.
     */
    override fun onDismiss() {
        super.onDismiss()
        animator?.cancel()
        animator = null
    }

    override fun initPopup(popupView: BaseXPopupView) {
        super.initPopup(popupView)
        backgroundView.setBlur(3)
        colorSlider.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the layout below runs only once.
                colorSlider.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val location = IntArray(2)
                colorSlider.getLocationInWindow(location)
                // The frame grows by getPx(5) on each side: if that is 7 px, a 600×40 slider at
                // (100, 400) gives 93, 393, 707, 447.
                val l = location[0] - getPx(5)
                val t = location[1] - getPx(5)
                val r = location[0] + colorSlider.width + getPx(5)
                val b = location[1] + colorSlider.height + getPx(5)
                // The frame is reported finished before dismiss, so the report is made while the
                // popup is still showing.
                backgroundView.setFocusPosition(colorSlider.height, l, t, r, b) { _, _, _ ->
                    reportFinish()
                    dismiss()
                }
                // 手指放在滑条左侧，沿滑条滑到右侧再回来
                if (finger.layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = finger.layoutParams as ViewGroup.MarginLayoutParams
                    // Window coordinates are used directly as margins, which assumes the popup's
                    // content fills the window from its origin.
                    params.leftMargin = location[0]
                    params.topMargin = location[1] + colorSlider.height / 2
                    finger.layoutParams = params
                }
                // The finger moves to 80% of the slider's width and back in 1.5 s: a 600 px slider
                // gives a 480 px swing.
                animator = ObjectAnimator
                    .ofFloat(finger, "translationX", 0f, (colorSlider.width * 0.8f), 0f)
                    .setDuration(1500)
                    .apply {
                        repeatCount = ObjectAnimator.INFINITE
                        start()
                    }
            }
        })
        // 滑条已布局完成时不会再回调，主动触发一次布局
        colorSlider.requestLayout()
    }
}
