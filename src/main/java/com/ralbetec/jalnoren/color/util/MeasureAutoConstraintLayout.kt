/*
 * Subclasses AutoConstraintLayout and times every measure and layout pass in wall-clock
 * milliseconds around the super call. Each pass is logged under the tag BAAA, together with a
 * running total of the first four passes of that kind.
 */
package com.ralbetec.jalnoren.color.util

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout

class MeasureAutoConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AutoConstraintLayout(context, attrs) {

    private var measureTotalTime = 0L
    private var measureCount = 0

    private var layoutTotalTime = 0L
    private var layoutCount = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val start = System.currentTimeMillis()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val t = System.currentTimeMillis() - start

        // Only the first four passes add to the total. After that measureTotalTime stops growing,
        // while every pass is still logged. For example, passes of 3, 2, 5, 1 and 4 ms log a total
        // of 11 on both the fourth and the fifth pass.
        if (measureCount < 4) {
            measureCount++
            measureTotalTime += t
        }
        Log.d("BAAA", "MeasureAutoConstraintLayout#onMeasure t = ${t} measureTotalTime = $measureTotalTime")
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val start = System.currentTimeMillis()
        super.onLayout(changed, l, t, r, b)
        val tl = System.currentTimeMillis() - start

        // Same cap as for measuring: after four layout passes, layoutTotalTime stays fixed.
        if (layoutCount < 4) {
            layoutCount++
            layoutTotalTime += tl
        }
        Log.d("BAAA", "MeasureAutoConstraintLayout#onLayout t = ${tl} layoutTotalTime = $layoutTotalTime")
    }
}
