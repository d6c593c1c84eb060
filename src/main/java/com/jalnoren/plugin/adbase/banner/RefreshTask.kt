/*
 * Runs a once-per-second countdown on a main-thread Handler and runs the supplied task when the
 * countdown reaches zero. Each cycle fires the task once and does not post itself again, so the
 * caller must start the next cycle with resetAndStart or startLoopTask. onPause stops a running
 * countdown, and onResume restarts it if it was running or was requested while paused. The
 * remaining count is kept across stops, so a restart continues from where the countdown stopped.
 */
package com.jalnoren.plugin.adbase.banner

import android.os.Handler
import android.os.Looper
import com.jalnoren.helper.BBHelper
import com.jalnoren.plugin.adbase.IAdLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Banner 刷新任务
 */
class RefreshTask(duration: Long, private val task: Runnable) : IAdLog {

    override fun subTag(): String = "Banner"
    /**
     * 初始值：刷新间隔，转成秒
     */
    private val initIntervalSeconds = (duration / 1000).toInt()

    /** 倒计时剩余值 */
    private var count: Int = initIntervalSeconds

    /** 计时器 handler */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /** 计时器开启 */
    private val running = AtomicBoolean(false)

    /** onPause 后为 false；onResume 后为 true。 */
    private var isResume: Boolean = true

    /** Banner 的 isShowEnable值 */
    private var isShowEnable: Boolean = false

    /**
     * Set from running in onPause, or set to true when startLoopTask is called while paused.
     * onResume restarts the countdown only when this is true.
     */
    private var needResumeRefreshTask = false

    /** 每秒执行一次的倒计时 */
    private val timeTask = object : Runnable {
        override fun run() {
            count--
            if (count <= 0) {
                // 开始执行刷新任务
                log("刷新任务 >> 定时器时间到了, 执行刷新任务")
                count = initIntervalSeconds
                // running is already false when the task runs, so the task can call a start method
                // and a fresh tick is posted.
                running.set(false)
                task.run()
            } else {
                if (BBHelper.isDebug() && count % 5 == 0) {
                    li("刷新任务，刷新倒计时 = %s (5s打印一次)", count)
                }
                handler.postDelayed(this, 1000L)
            }
        }
    }

    fun onPause() {
        this.isResume = false
        needResumeRefreshTask = running.get()
        log("onPause needResumeRefreshTask = %s, isShowEnable = %s", needResumeRefreshTask, isShowEnable)
        stopLoopTask()
    }

    fun onResume(isShowEnable: Boolean) {
        this.isShowEnable = isShowEnable
        this.isResume = true
        log("onResume needResumeRefreshTask = %s, isShowEnable = %s", needResumeRefreshTask, isShowEnable)
        if (needResumeRefreshTask) {
            startLoopTask(isShowEnable)
        }
    }

    /**
     * 立即重启任务
     */
    fun resetAndStart(isShowEnable: Boolean) {
        this.isShowEnable = isShowEnable
        log("刷新任务 >> ResetAndStart, isShowEnable = %s", isShowEnable)
        count = initIntervalSeconds
        handler.removeCallbacks(timeTask)
        running.set(false)
        startLoopTask(isShowEnable)
    }

    /**
     * 释放
     */
    fun release() {
        log("刷新任务 >> Release")
        isShowEnable = false
        // With count at 0, a later start fires the task on its first tick, one second later,
        // instead of waiting a full interval.
        count = 0
        handler.removeCallbacksAndMessages(null)
        running.set(false)
    }

    /**
     * 开始计时
     */
    fun startLoopTask(isShowEnable: Boolean) {
        this.isShowEnable = isShowEnable
        if (!isShowEnable) {
            log("刷新任务 >> 启动，isShowEnable == false，不处理启动")
            return
        }
        if (isResume) {
            // Removes any pending tick so that only one tick is queued at a time. count is not
            // reset, so the countdown resumes from the value it had.
            stopLoopTask()
            log("刷新任务 >> 启动，上次剩余时间 = %s秒", count)
            running.set(true)
            handler.postDelayed(timeTask, 1000L)
        } else {
            needResumeRefreshTask = true
            log("刷新任务 >> 启动，当前为后台，延迟到前台进行启动")
        }
    }

    /**
     * 停止计时
     */
    fun stopLoopTask() {
        if (running.getAndSet(false)) {
            log("刷新任务 >> 停止，当前剩余时间 = %s秒", count)
            handler.removeCallbacks(timeTask)
        }
    }
}
