/*
 * Timing helper for logging, with all state held in shared global fields. A start and end pair
 * logs the elapsed uptime divided by 10, for the first ten end calls only. A middleStart and
 * middleCalc pair records each interval's max and min; on every 21st middleCalc it logs their
 * midpoint and resets.
 */
package com.opensource.svgaplayer.utils

import android.os.SystemClock
import android.util.Log

object TimerCount {
    var start = -0L
    var middleStart = -0L
    var count = 10
    var middleCount = 20
    var max = Long.MIN_VALUE
    var min = Long.MAX_VALUE
    fun start() {
        start = SystemClock.uptimeMillis()
    }

    fun middleStart() {
        middleStart = SystemClock.uptimeMillis()
    }

    /**
     * middleCount starts at 20 and the log fires when it drops below 0, which is after 21 calls.
     */
    fun middleCalc() {
        middleCount--
        val elapsed = SystemClock.uptimeMillis() - middleStart
        if (elapsed > max) {
            max = elapsed
        }
        if (elapsed <= min) {
            min = elapsed
        }
        if (middleCount < 0) {
            Log.d("TimerCount", "middleTime = ${(max + min) / 2}")
            middleCount = 20
            max = Long.MIN_VALUE
            min = Long.MAX_VALUE
        }
    }

    fun end() {
        // The count is decremented after the check, so ten calls log; after that it keeps falling
        // and nothing more is logged.
        if (count-- > 0)
            Log.e("TimerCount", "time = ${(SystemClock.uptimeMillis() - start) / 10}")
    }
}
