/*
 * Measures how long a page stays resumed. After start registers the observer, each ON_RESUME
 * stamps resumedAt, and each ON_PAUSE folds the elapsed span into usedMillis through pauseCount.
 * getTime adds any span still open. A resumedAt of -1 means no span is open.
 */
package com.ralbetec.jalnoren.color.util.helper

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 页面停留时长：start() 之后只累计页面处于 RESUMED 的时间，getTime() 单位 s
 */
class LifecycleTimeHelper(private val owner: LifecycleOwner) {

    private var usedMillis = 0L
    private var resumedAt = -1L
    private var started = false

    private val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> resumedAt = SystemClock.elapsedRealtime()
            Lifecycle.Event.ON_PAUSE -> pauseCount()
            else -> {}
        }
    }

    fun start() {
        if (started) return
        started = true
        // When the page is already resumed, stamping here makes counting begin at the moment start
        // is called.
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            resumedAt = SystemClock.elapsedRealtime()
        }
        owner.lifecycle.addObserver(observer)
    }

    private fun pauseCount() {
        // A pause with no open span adds nothing, so a second pause cannot count the same time
        // twice.
        if (resumedAt >= 0) {
            usedMillis += SystemClock.elapsedRealtime() - resumedAt
            resumedAt = -1L
        }
    }

    fun getTime(): Long {
        // Truncates to whole seconds: 4500 ms finished plus 1800 ms still running gives 6300 /
        // 1000 = 6.
        val running = if (resumedAt >= 0) SystemClock.elapsedRealtime() - resumedAt else 0L
        return (usedMillis + running) / 1000
    }
}
