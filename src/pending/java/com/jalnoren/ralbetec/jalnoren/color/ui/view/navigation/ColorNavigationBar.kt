/*
 * Draws one navigation tab as two stacked ImageViews, an unselected icon and a selected icon, plus
 * a red dot created on first use. setNavigationBar loads both images from a NavigationBarEnum.
 * setActive(true) must come first, or setSelectedAnimated does nothing. setSelectedAnimated fades
 * the selected icon in, slides it up and fades the unselected icon out. setActive(false)
 * crossfades back and then clears the slide.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.util.toPx
import com.jalnoren.ralbetec.jalnoren.color.util.toPxF
import PaletteEffectHelper.ColorParser

@SuppressLint("RtlHardcoded")
class ColorNavigationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val selectedIcon: ImageView
    private val unselectedIcon: ImageView
    /**
     * Built lazily, so it is added as a child only on the first setRedDotVisible call. It anchors
     * to the unselected icon's id, which init assigns.
     */
    private val redDot: View by lazy {
        View(context).apply {
            val lp = LayoutParams(22.toPx(), 22.toPx()).apply {
                rightToRight = R.id.nav_unselect_icon
                topToTop = R.id.nav_unselect_icon
                topMargin = 12.toPx()
                rightMargin = 9.toPx()
            }
            setBackgroundResource(R.drawable.color_ic_nav_red_dot)
            ColorParser.setVisible(this, false)
            addView(this, lp)
        }
    }

    /**
     * A negative translationY, so the selected icon rises when selected. The magnitude is toPxF
     * applied to 48.
     */
    private val slideOffset = (-48f).toPxF()
    private var active = false

    init {
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Clipping is off so the selected icon can still draw after sliding up past this layout's
        // bounds.
        clipChildren = false
        clipToPadding = false

        // Both icons share the same size and bottom constraints, so they overlap exactly. The
        // unselected icon starts opaque and the selected icon starts transparent.
        unselectedIcon = ImageView(context).apply {
            val lp = LayoutParams(100.toPx(), 100.toPx()).apply {
                bottomToBottom = PARENT_ID
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                bottomMargin = 18.toPx()
            }
            addView(this, lp)
            alpha = 1f
            id = R.id.nav_unselect_icon
        }

        // Added second, so it draws above the unselected icon.
        selectedIcon = ImageView(context).apply {
            val lp = LayoutParams(100.toPx(), 100.toPx()).apply {
                bottomToBottom = PARENT_ID
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                bottomMargin = 18.toPx()
            }
            addView(this, lp)
            alpha = 0f
        }
    }

    private fun updateSelectedAlpha(animator: ValueAnimator) {
        selectedIcon.alpha = animator.animatedValue as Float
    }

    private fun updateUnselectedAlpha(animator: ValueAnimator) {
        unselectedIcon.alpha = animator.animatedValue as Float
    }

    private fun updateCrossfade(animator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        selectedIcon.alpha = progress
        unselectedIcon.alpha = 1f - progress
    }

    private fun updateSelectedTranslation(animator: ValueAnimator) {
        selectedIcon.translationY = animator.animatedValue as Float
    }

    fun setSelectedAnimated(animate: Boolean = true) {
        if (!active) return
        
        if (!animate) {
            selectedIcon.alpha = 1f
            selectedIcon.translationY = slideOffset
            unselectedIcon.alpha = 0f
            return
        }

        // Starts from the current alpha, so an interrupted fade continues instead of jumping. For
        // example, from 0.4 it runs to 1 over 160 ms, while the slide takes 120 ms and the
        // fade-out takes 80 ms.
        val alphaAnimator = ObjectAnimator.ofFloat(selectedIcon.alpha, 1f).apply {
            addUpdateListener { updateSelectedAlpha(it) }
            duration = 160
        }

        val translationAnimator = ObjectAnimator.ofFloat(0f, slideOffset).apply {
            addUpdateListener { updateSelectedTranslation(it) }
            duration = 120
        }

        val fadeOutAnimator = ObjectAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { updateUnselectedAlpha(it) }
            duration = 80
        }

        AnimatorSet().apply {
            playTogether(alphaAnimator, translationAnimator, fadeOutAnimator)
            start()
        }
    }

    fun setActive(value: Boolean) {
        active = value
        if (!active) {
            // Fades from the current selected alpha to 0. updateCrossfade keeps the two alphas
            // summing to 1, so the unselected icon returns to full opacity.
            ObjectAnimator.ofFloat(selectedIcon.alpha, 0f).apply {
                addUpdateListener { updateCrossfade(it) }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The slide is cleared only after the fade ends, so the icon does not
                        // visibly drop while it still shows.
                        selectedIcon.translationY = 0f
                    }
                })
                duration = 40
                start()
            }
        }
    }

    fun setNavigationBar(navigationBarEnum: NavigationBarEnum) {
        selectedIcon.setImageResource(navigationBarEnum.iconResSelected)
        unselectedIcon.setImageResource(navigationBarEnum.iconRes)
    }

    fun setRedDotVisible(visible: Boolean) {
        ColorParser.setVisible(redDot, visible)
    }
}
