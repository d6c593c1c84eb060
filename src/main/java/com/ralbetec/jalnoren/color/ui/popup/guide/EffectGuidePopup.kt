/*
 * Effect guide: after effectView is laid out, it focuses the background on effectView's window
 * rectangle, inset slightly, and places a finger image above and to the left of it. The finger
 * then bounces up and down with no end. Tapping the focus area runs onEffectClickListener, then
 * reports finish, then dismisses. onDismiss cancels the bounce animator.
 */
package com.ralbetec.jalnoren.color.ui.popup.guide

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView
import com.jalnoren.utils.kt.getPx

class EffectGuidePopup(
    context: Context,
    private val effectView: View,
    private val onEffectClickListener: () -> Unit
) : BaseGuidePopup(context) {

    /**
     * Kept only so onDismiss can cancel the endless bounce; it is null before layout and after
     * dismiss.
     */
    private var animator: Animator? = null
    private val finger by lazy { getView(R.id.finger_iv) as ImageView }

    override fun getLayoutId(): Int {
        return R.layout.color_popup_guide_effect
    }

    override fun getReportType(): String {
        return "涂层"
    }

    override fun onDismiss() {
        super.onDismiss()
        animator?.cancel()
        animator = null
    }

    override fun popupKey(): String {
        // hashCode gives each instance its own key, unlike the fixed key used by the double-finger
        // guide.
        return "效果引导@${hashCode()}"
    }

    override fun initPopup(popupView: BaseXPopupView) {
        super.initPopup(popupView)
        backgroundView.setBlur(3)
        effectView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once, so the focus and finger setup run only on the first layout
                // pass.
                effectView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val location = IntArray(2)
                effectView.getLocationInWindow(location)
                // 焦点区域的坐标
                val l = location[0] + getPx(5)
                // Insets are getPx(5) on the left, right and bottom and getPx(10) on top; for a
                // view at x=100 that is 200 wide, l=100+getPx(5) and r=300-getPx(5).
                val t = location[1] + getPx(10)
                val r = location[0] + effectView.width - getPx(5)
                val b = location[1] + effectView.height - getPx(5)

                // The view's height is passed where the double-finger guide passes its focus
                // width.
                backgroundView.setFocusPosition(effectView.height, l, t, r, b) { _, _, _ ->
                    onEffectClickListener.invoke()
                    reportFinish()
                    dismiss()
                }

                // 手指的位置
                val fingerLeftMargin = location[0] - getPx(60)
                // The finger is placed relative to the view's top-left corner, getPx(60) to the
                // left and getPx(220) up, before any translation.
                val fingerTopMargin = location[1] - getPx(220)
                if (finger.layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = finger.layoutParams as ViewGroup.MarginLayoutParams
                    params.leftMargin = fingerLeftMargin
                    params.topMargin = fingerTopMargin
                    finger.layoutParams = params
                }
                animator = ObjectAnimator
                    .ofFloat(
                        finger, "translationY",
                        0f, getPx(30f), 0f
                    )
                    .setDuration(500)
                    .apply {
                        // With INFINITE repeats, the 0 to getPx(30) to 0 bounce, 500 ms each
                        // cycle, stops only when onDismiss cancels it.
                        repeatCount = ObjectAnimator.INFINITE
                        start()
                    }
            }
        })
    }
}
