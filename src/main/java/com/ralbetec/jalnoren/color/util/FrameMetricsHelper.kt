/*
 * Logs per-frame rendering timings for a window on devices running API 24 or newer.
 * performanceMeasure checks the platform version and registers a frame-metrics listener, and its
 * callbacks run on the handler from KidsThreadUtil.getSubHandler. Each callback copies the metrics
 * and logs the layout and measure time, the total time and the first-frame flag under the
 * FrameMetrics tag, followed by a separator line. The other printers follow the same pattern: each
 * reads one metric and converts it through toMillis.
 */
package com.ralbetec.jalnoren.color.util

import android.os.Build
import android.view.FrameMetrics
import android.view.Window
import androidx.annotation.RequiresApi
import com.jalnoren.utils.thread.KidsThreadUtil
import kotlin.jvm.JvmStatic
import timber.log.Timber

object FrameMetricsHelper {

    @JvmStatic
    fun performanceMeasure(window: Window) {
        // FrameMetrics and the listener API exist only from Android N, so older devices return
        // without registering anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        performanceMeasureInternal(window)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun performanceMeasureInternal(window: Window) {
        // Nothing in this object removes the listener, so each drawn frame produces a log block,
        // and calling this twice on one window registers two listeners.
        window.addOnFrameMetricsAvailableListener({ _, frameMetrics, dropCountSinceLastInvocation ->
            val frameMetricsCopy = FrameMetrics(frameMetrics)
            printLayoutMeasureDuration(frameMetricsCopy)
            printTotalDuration(frameMetricsCopy)
            printFirstFrame(frameMetricsCopy)
            Timber.tag("FrameMetrics").i("======================================")
        }, KidsThreadUtil.getSubHandler())
    }

    // 处理输入事件花费的时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printInputHandlingDuration(frameMetrics: FrameMetrics) {
        Timber.tag("FrameMetrics")
            .d("1 处理输入事件花费的时间 : %s ms", frameMetrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION).toMillis())
    }

    // 执行动画的回调所花费的时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printAnimationDuration(frameMetrics: FrameMetrics) {
        Timber.tag("FrameMetrics")
            .d("2 动画执行回调时间 : %s ms", frameMetrics.getMetric(FrameMetrics.ANIMATION_DURATION).toMillis())
    }

    // 测量 measure 和摆放 layout 花费的时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printLayoutMeasureDuration(frameMetrics: FrameMetrics) {
        Timber.tag("FrameMetrics").d(
            "3 测量 ( measure ) 和摆放 ( layout ) 花费的时间 : %s ms",
            frameMetrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION).toMillis()
        )
    }

    // 计算过程所花费的时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printDrawDuration(frameMetrics: FrameMetrics) {
        Timber.tag("FrameMetrics")
            .d("4 计算过程所花费的时间 : %s ms", frameMetrics.getMetric(FrameMetrics.DRAW_DURATION).toMillis())
    }

    // 显示列表 ( displayLists ) 与显示线程同步花费的时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printSyncDuration(frameMetrics: FrameMetrics) {
        Timber.tag("FrameMetrics")
            .d("5 显示列表 ( DisplayLists ) 与显示线程同步花费的时间 : %s ms", frameMetrics.getMetric(FrameMetrics.SYNC_DURATION).toMillis())
    }

    // 向 GPU 发送绘制命令花费的时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printCommandIssueDuration(frameMetrics: FrameMetrics) {
        Timber.tag("FrameMetrics").d("6 向 GPU 发送绘制命令花费的时间 : %s ms", frameMetrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION).toMillis())
    }

    // CPU 传递多维向量图形数据给 GPU 花费的时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printSwapBuffersDuration(frameMetrics: FrameMetrics) {
        Timber.tag("FrameMetrics").d("7 CPU 传递多维向量图形数据给 GPU 花费的时间 : %s ms", frameMetrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION).toMillis())
    }

    // CPU 渲染到传递到 GPU 所用的总时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printTotalDuration(frameMetrics: FrameMetrics) {
        Timber.tag("FrameMetrics").d("8 CPU 渲染到传递到 GPU 所用的总时间 : %s ms", frameMetrics.getMetric(FrameMetrics.TOTAL_DURATION).toMillis())
    }

    // 等待时间
    @RequiresApi(Build.VERSION_CODES.N)
    private fun printUnknownDelayDuration(frameMetrics: FrameMetrics) {
        // Unlike the duration printers, this message has no ms unit, although the value is still
        // converted to milliseconds.
        Timber.tag("FrameMetrics").d("0 UI 线程响应并开始处理渲染的等待时间 : %s", frameMetrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION).toMillis())
    }

    // 每一帧的渲染时间
    @RequiresApi(Build.VERSION_CODES.O)
    private fun printIntendedVsyncTimestamp(frameMetrics: FrameMetrics) {
        // INTENDED_VSYNC_TIMESTAMP is a point in time in nanoseconds, not a duration, so the
        // logged number is a timestamp in milliseconds.
        Timber.tag("FrameMetrics")
            .d("10 每一帧的渲染时间 : %s", frameMetrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP).toMillis())
    }

    // vsync 信号发出的时间戳
    @RequiresApi(Build.VERSION_CODES.O)
    private fun printVsyncTimestamp(frameMetrics: FrameMetrics) {
        // This is also a nanosecond timestamp, converted the same way.
        Timber.tag("FrameMetrics").d("11 vsync 信号发出的时间戳 : %s", frameMetrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP).toMillis())
    }

    // GPU 渲染花费的时间
    @RequiresApi(Build.VERSION_CODES.S)
    private fun printGpuDuration(frameMetrics: FrameMetrics) {
        // GPU_DURATION exists only from Android S, which is why this printer has the stricter
        // annotation.
        Timber.tag("FrameMetrics").d("12 GPU 渲染花费的时间 : %s", frameMetrics.getMetric(FrameMetrics.GPU_DURATION).toMillis())
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun printFirstFrame(frameMetrics: FrameMetrics) {
        // FIRST_DRAW_FRAME reads 1 for the window's first drawn frame and 0 otherwise, so the log
        // shows true or false.
        Timber.tag("FrameMetrics").d("9 是否首帧 : %s", frameMetrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) == 1L)
    }

    /**
     * Metrics come in nanoseconds; two integer divisions give whole milliseconds and drop the
     * remainder, so 16,600,000 ns logs as 16.
     */
    private fun Long.toMillis() = this / 1000 / 1000
}
