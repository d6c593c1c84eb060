/*
 * Swallows every touch event unless enableDispatcherTouch is true, so neither this layout nor its
 * children respond.
 */
package com.jalnoren.plugin.adbase.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.ralbetec.jalnoren.autolayout.widget.AutoRoundLinearLayout

class InterruptTouchLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoRoundLinearLayout(context, attrs) {

    var enableDispatcherTouch = false

    /**
     * Returning true without calling super marks events consumed, so they stop here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableDispatcherTouch) {
            super.dispatchTouchEvent(ev)
        } else {
            true
        }
    }

}
