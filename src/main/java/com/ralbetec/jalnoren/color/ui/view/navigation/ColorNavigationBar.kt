/*
 * A bottom-navigation tab that stacks a selected icon over an unselected one at the same anchor,
 * with a title and a lazily added red dot. Switching is split across calls: setActive records the
 * flag and fades an inactive tab's selected icon out, then onScrollAnimEnd animates only the
 * active tab, lifting its selected icon by offsetY while fading it in. resetUiState snaps to the
 * same end states without animating. Each call cancels the previous animator after stripping its
 * listeners.
 */
package com.ralbetec.jalnoren.color.ui.view.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.kt.setVisible
import com.ralbetec.jalnoren.color.util.toAutoSize

@SuppressLint("RtlHardcoded")
class ColorNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val selectedContent = ImageView(context)
    private val normalContent = ImageView(context)
    private val titleContent = TextView(context)
    /**
     * Built and added on the first setRedDotVisible call; it is pinned to the top-right of the
     * view whose id is nav_unselect_icon, which init gives to normalContent.
     */
    private val redDot by lazy {
        View(context).also {
            val layoutParams = LayoutParams(22.toAutoSize(), 22.toAutoSize()).apply {
                rightToRight = R.id.nav_unselect_icon
                topToTop = R.id.nav_unselect_icon
                topMargin = 12.toAutoSize()
                rightMargin = 17.toAutoSize()
            }
            it.setBackgroundResource(R.drawable.color_ic_nav_red_dot)
            it.setVisible(false)
            addView(it, layoutParams)
        }
    }
    /**
     * Negative, so the active selected icon sits raised above the unselected one.
     */
    private var offsetY = (-45f).toAutoSize()

    /**
     * 是否为自动点击
     */
    var autoClick = false

    /**
     * 切换时动画
     */
    private var animator: Animator? = null

    // 对于底部导航来说，当前选中状态只有一个;
    private var active: Boolean = false

    /**
     * Activating only stores the flag; the visible switch waits for onScrollAnimEnd. Deactivating
     * fades from the current alpha over 40 ms, with normalContent mirroring it, e.g. selected at
     * 0.6 means normal at 0.4.
     */
    fun setActive(active: Boolean) {
        this.active = active
        // cancel() also fires onAnimationEnd, so listeners go first; otherwise a cancelled fade
        // would zero translationY under the new animation.
        animator?.removeAllListeners()
        animator?.cancel()
        if (active) return
        animator = ValueAnimator.ofFloat(selectedContent.alpha, 0f).apply {
            addUpdateListener {
                selectedContent.alpha = it.animatedValue as Float
                normalContent.alpha = 1 - it.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Translation resets only once the fade ends, so the icon fades out at its
                    // raised position.
                    selectedContent.translationY = 0f
                }
            })
            duration = 40
        }.also {
            it.start()
        }
    }

    init {
        // Forced LTR keeps the red dot's right-side constraints and margins on the same side in
        // RTL locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        clipChildren = false
        clipToPadding = false
        LayoutParams(100.toAutoSize(), 100.toAutoSize()).apply {
            bottomToBottom = LayoutParams.PARENT_ID
            leftToLeft = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
            bottomMargin = 18.toAutoSize()
            addView(normalContent, this)
        }
        normalContent.alpha = 1f
        normalContent.id = R.id.nav_unselect_icon
        // Added after normalContent so it draws on top; alpha 0 makes the inactive look show
        // before any state call.
        LayoutParams(100.toAutoSize(), 100.toAutoSize()).apply {
            bottomToBottom = LayoutParams.PARENT_ID
            leftToLeft = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
            bottomMargin = 18.toAutoSize()
            addView(selectedContent, this)
        }
        selectedContent.alpha = 0f
        // The tab's word, drawn over the bottom of the icons; the tab itself stays the touch target.
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            bottomToBottom = LayoutParams.PARENT_ID
            leftToLeft = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
            bottomMargin = 18.toAutoSize()
            addView(titleContent, this)
        }
        titleContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32f.toAutoSize())
        titleContent.setTextColor(0xFF333333.toInt())
        titleContent.isClickable = false
        titleContent.isFocusable = false
    }

    /**
     * 强制重置UI状态
     */
    fun resetUiState() {
        // Matches the final frames of onScrollAnimEnd (active) or the setActive fade (inactive);
        // it leaves any running animator alone.
        if (active) {
            selectedContent.alpha = 1f
            selectedContent.translationY = offsetY
            normalContent.alpha = 0f
        } else {
            selectedContent.alpha = 0f
            selectedContent.translationY = 0f
            normalContent.alpha = 1f
        }
    }

    /**
     * 滚动时动画
     * @param forward 是否播放动画
     */
    fun onScrollAnimEnd(forward: Boolean = true) {
        animator?.removeAllListeners()
        animator?.cancel()
        if (!active) return
        if (!forward) {
            selectedContent.alpha = 1f
            selectedContent.translationY = offsetY
            normalContent.alpha = 0f
            return
        }
        val animatorSet = AnimatorSet()
        // Alpha dips from its current value to 0 and back to 1; run together, normalContent is
        // gone by 80 ms, the lift ends at 120 ms and full opacity at 160 ms.
        val alphaAnim = ValueAnimator.ofFloat(selectedContent.alpha, 0f, 1f).apply {
            addUpdateListener {
                selectedContent.alpha = it.animatedValue as Float
            }
            duration = 160
        }
        val translateAnim = ValueAnimator.ofFloat(0f, offsetY).apply {
            addUpdateListener {
                selectedContent.translationY = it.animatedValue as Float
            }
            duration = 120
        }
        val unselectAlphaAnim = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                normalContent.alpha = it.animatedValue as Float
            }
            duration = 80
        }
        animatorSet.playTogether(alphaAnim, translateAnim, unselectAlphaAnim)
        animatorSet.start()
        animator = animatorSet
    }

    fun setNavigationBar(item: NavigationBarEnum) {
        selectedContent.setImageResource(item.iconResSelected)
        normalContent.setImageResource(item.iconRes)
        // Used as an expression with no else, so every NavigationBarEnum entry needs a title here
        // to compile.
        titleContent.setText(when (item) {
            NavigationBarEnum.Main -> R.string.color_home
            NavigationBarEnum.Diy -> R.string.color_diy
            NavigationBarEnum.Community -> R.string.color_community
            NavigationBarEnum.Setting -> R.string.color_settings
        })
    }

    fun setRedDotVisible(visible: Boolean) {
        redDot.setVisible(visible)
    }

    /**
     * autoClick is true only while block runs; nothing resets it if block throws.
     */
    inline fun withAutoClick(block: ColorNavigationBar.() -> Unit) {
        autoClick = true
        block()
        autoClick = false
    }
}
