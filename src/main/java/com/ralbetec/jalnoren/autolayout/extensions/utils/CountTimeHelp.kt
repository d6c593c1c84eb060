package com.ralbetec.jalnoren.autolayout.extensions.utils

import android.os.Handler
import android.os.Looper

/**
 * Counts down whole seconds on the main looper. Each tick reports the remaining time split into
 * hours, minutes and seconds, and the remaining total (in the unit it was started with) as the
 * last value; onFinish follows the tick that reaches 0.
 */
class CountTimeHelp private constructor(private var remaining: Int) {

    interface OnCountListener {
        fun onCount(hour: Int, minute: Int, second: Int, millisecond: Int)
        fun onFinish()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnCountListener? = null
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            remaining--
            report()
            if (remaining <= 0) {
                running = false
                listener?.onFinish()
            } else {
                handler.postDelayed(this, 1000L)
            }
        }
    }

    private fun report() {
        val left = remaining.coerceAtLeast(0)
        listener?.onCount(left / 3600, left % 3600 / 60, left % 60, left)
    }

    fun setOnCountListener(listener: OnCountListener?) {
        this.listener = listener
    }

    fun start() {
        if (running || remaining <= 0) return
        running = true
        report()
        handler.postDelayed(tick, 1000L)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    companion object {
        @JvmStatic
        fun newCountDownHelp(seconds: Int): CountTimeHelp = CountTimeHelp(seconds)
    }
}
