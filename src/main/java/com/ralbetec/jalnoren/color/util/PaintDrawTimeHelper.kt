/*
 * Counts the seconds spent painting one drawing, keyed by theme ID and drawing ID, and keeps that
 * count in key-value storage. attachActivity stores the activity and the IDs, then calls resume.
 * resume starts a coroutine that runs only while the activity is RESUMED: it loads the stored
 * seconds, then adds one each second and writes the new total back. pause cancels the job.
 */
package com.ralbetec.jalnoren.color.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.delete
import com.jalnoren.utils.sp.getAsync
import com.jalnoren.utils.sp.mmkvCoroutineContext
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PaintDrawTimeHelper : IColorLog {

    /**
     * A weak reference lets a finished activity be garbage-collected even though this singleton
     * outlives it.
     */
    private var activityRef: WeakReference<AppCompatActivity>? = null

    private var themeId: String? = null
    private var drawId: String? = null

    // 画画用时数
    private var paintUseTime = 0L
    /**
     * Seconds for the current drawing, reloaded from storage on each resume, so the count carries
     * on across sessions.
     */
    private var paintThemeUseTime = 0L
    private var collectUseTimeJob: Job? = null

    fun pause() {
        log("暂停计时，%s > %s秒", getSaveKey(themeId, drawId), paintThemeUseTime)
        collectUseTimeJob.safeCancel()
    }

    public fun attachActivity(activity: AppCompatActivity, themeId: String, drawId: String) {
        this.activityRef = WeakReference(activity)
        this.themeId = themeId
        this.drawId = drawId
        resume()
    }

    fun reset() {
        paintUseTime = 0L
    }

    /**
     * 单个画板耗时，单位s
     */
    fun getPaintTimeSeconds(themeId: String, drawId: String): Int {
        val key = getSaveKey(themeId, drawId)
        val time: Long = KidsSpUtil.get(SpKeyColor.PaintTime, key)
        return time.toInt()
    }

    fun resetPaintTime(themeId: String, drawId: String) {
        val key = getSaveKey(themeId, drawId)
        log("清除计时累积，%s", key)
        SpKeyColor.PaintTime.delete(key)
    }

    // 总计画画用时，单位s
    fun getPaintUseTime(): Long {
        return paintUseTime
    }

    // 主题ID_画ID
    private fun getSaveKey(themeId: String?, drawId: String?) = "${themeId}_${drawId}"

    /**
     * Both IDs must be non-null and non-empty, or the key would become something like "null_null".
     */
    private fun validateId() = !themeId.isNullOrEmpty() && !drawId.isNullOrEmpty()

    private suspend fun syncTimeToLocal(time: Long) {
        if (!validateId()) {
            return
        }

        val key = getSaveKey(themeId, drawId)
        // Logs only on multiples of 30, such as 30s and 60s, so the write every second does not
        // flood the log.
        if (time % 30 == 0L) {
            log("记录主题时长， %s > %s秒（30s输出日志）", key, time)
        }
        withContext(mmkvCoroutineContext) {
            KidsSpUtil.set(SpKeyColor.PaintTime, key, time)
        }
    }

    fun resume() {
        // Cancelling first stops two loops from counting at once, which would add two seconds per
        // second.
        collectUseTimeJob.safeCancel()

        collectUseTimeJob = activityRef?.get()?.lifecycleScope?.launch {
            // Leaving RESUMED cancels this block; returning starts it again, and it rereads the
            // stored time.
            activityRef?.get()?.lifecycle?.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                withContext(Dispatchers.Default) {
                    if (validateId()) {
                        val key = getSaveKey(themeId, drawId)
                        val time = SpKeyColor.PaintTime.getAsync<Long>(key)
                        paintThemeUseTime = time
                        log("启动或恢复计时，%s > %s秒", key, paintThemeUseTime)
                    }

                    // The loop ends only when the coroutine is cancelled.
                    while (true) {
                        // 隔时长负责数据存储
                        delay(1000L)
                        paintUseTime++
                        paintThemeUseTime++
                        syncTimeToLocal(paintThemeUseTime)
                    }
                }
            }
        }?.apply {
            // Runs when the job ends, including when pause or resume cancels it.
            invokeOnCompletion {
                le("取消计时，已经累计 %s秒", paintThemeUseTime)
            }
        }
    }

    override fun subTag(): String {
        return "计时"
    }
}
