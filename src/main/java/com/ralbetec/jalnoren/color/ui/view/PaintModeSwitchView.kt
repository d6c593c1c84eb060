/*
 * A toggle that flips the global paint mode between Normal and Brush on click, and slides its knob
 * to match whatever mode PaintHelper.paintModeFlow emits. A click only writes the new mode through
 * PaintHelper. While the view is attached, it collects the flow and animates from each emission,
 * so the images follow the flow rather than the click itself. The first time the user switches
 * into Brush, a double-finger guide popup opens over the activity's GL surface view, and a
 * preference records that it was shown.
 */
package com.ralbetec.jalnoren.color.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.jalnoren.plugin.color.R
import com.jalnoren.plugin.color.databinding.ColorViewPaintModeSwitchBinding
import com.jalnoren.utils.kt.getPx
import com.jalnoren.utils.kt.viewLifecycleScope
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout
import com.ralbetec.jalnoren.color.core.constant.PaintMode
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.popup.guide.DoubleFingerGuidePopup
import com.ralbetec.jalnoren.color.util.collectIn
import com.ralbetec.jalnoren.color.util.helper.PaintHelper

class PaintModeSwitchView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) :
    AutoConstraintLayout(context, attrs) {
    // Looked up lazily from the host window, so the context must be an Activity; it is null when
    // the layout holds no view with that id, and the guide popup is then skipped.
    private val surfaceView by lazy {
        ((context as Activity).window.decorView).findViewById<View>(R.id.gl_surface_view)
    }

    val binding = ColorViewPaintModeSwitchBinding.inflate(LayoutInflater.from(context), this)

    private var switchAnimator: Animator? = null

    init {
        setOnClickListener {
            // Only Normal leads to Brush; Brush or any other mode leads back to Normal.
            val newPaintMode =
                if (PaintHelper.paintModeFlow.value == PaintMode.Normal) {
                    PaintMode.Brush
                } else {
                    PaintMode.Normal
                }
            PaintHelper.setPaintMode(newPaintMode)
            // 当前用户将使用笔刷功能，此时首次弹出笔刷图标说明遮罩层
            if (PaintHelper.paintModeFlow.value == PaintMode.Brush &&
                !SpKeyColor.doubleFingerGuideIsShow &&
                surfaceView != null
            ) {
                // The flag is set right after showing, so later switches into Brush never show the
                // guide again.
                DoubleFingerGuidePopup(context, surfaceView!!).show()
                SpKeyColor.doubleFingerGuideIsShow = true
            }
        }
    }

    private fun switchInAnimator(
        paintMode: PaintMode,
        endX: Float,
    ) {
        // Listeners are removed before cancel because cancelling an Android animator still fires
        // onAnimationEnd, which would apply the superseded mode's images.
        switchAnimator?.removeAllListeners()
        switchAnimator?.cancel()
        val ivBtnSwitch = binding.ivBtnSwitch
        // Starting from the current translationX lets a quick reversal continue from wherever the
        // knob is mid-slide instead of jumping.
        val animator = ObjectAnimator.ofFloat(ivBtnSwitch, "translationX", ivBtnSwitch.translationX, endX)
        animator.duration = 300L
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Background and knob images change only after the slide finishes, so the old
                // images stay visible while the knob moves.
                binding.ivBg.setImageResource(paintMode.bgResId)
                binding.ivBtnSwitch.setImageResource(paintMode.btnResId)
            }
        })
        animator.start()
        switchAnimator = animator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each emission picks the knob target: Normal slides to 0, Brush slides to 112 units
        // converted by getPx, and any other mode leaves the knob as it is.
        PaintHelper.paintModeFlow.collectIn(viewLifecycleScope) {
            when (it) {
                PaintMode.Normal -> {
                    switchInAnimator(it, 0f)
                }

                PaintMode.Brush -> {
                    switchInAnimator(it, 112f.getPx())
                }
                else -> {
                }
            }
        }
    }
}
