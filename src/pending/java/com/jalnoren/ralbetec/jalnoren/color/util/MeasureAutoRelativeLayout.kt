/*
 * AutoRelativeLayout subclass that wraps super.onMeasure and super.onLayout in millisecond
 * timestamps and logs each pass's duration under a debug tag. The counters cap at four, so the
 * totals sum only the first four passes of each kind while every pass is still logged.
 */
package com.jalnoren.ralbetec.jalnoren.color.util

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.superdo.magina.autolayout.widget.AutoRelativeLayout

class MeasureAutoRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AutoRelativeLayout(context, attrs) {

    private var layoutCount = 0
    private var measureCount = 0
    private var layoutTotalTime = 0L
    private var measureTotalTime = 0L

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val t = System.currentTimeMillis()
        super.onLayout(changed, left, top, right, bottom)
        val l = System.currentTimeMillis() - t
        if (layoutCount < 4) {
            layoutCount++
            layoutTotalTime += l
        }
        Log.d("BAAA", "MeasureAutoRelativeLayout#onLayout t = $l layoutTotalTime = ${layoutTotalTime}")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val t = System.currentTimeMillis()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Timing uses wall-clock milliseconds, so a pass faster than 1 ms counts as 0 and a clock
        // change during a pass skews the value.
        val l = System.currentTimeMillis() - t
        if (measureCount < 4) {
            measureCount++
            measureTotalTime += l
        }
        Log.d("BAAA", "MeasureAutoRelativeLayout#onMeasure t = $l measureTotalTime = ${measureTotalTime}")
    }

}
