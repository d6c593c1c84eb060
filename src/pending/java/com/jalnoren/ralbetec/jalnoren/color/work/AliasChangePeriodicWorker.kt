/*
 * Runs as a WorkManager coroutine job that refreshes the launcher icon alias through
 * ActivityAliasManager, but only while the app is not in the foreground. A skipped run and a
 * completed run both report success; any exception is logged and reported as failure.
 */
package com.jalnoren.ralbetec.jalnoren.color.work

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil

class AliasChangePeriodicWorker(
    appContext: Context, params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // 打印日志
        Log.d("AppColorTest", "AliasChangePeriodicWorker work ${System.currentTimeMillis()}")
        KidsLogUtil.d(KidsLogTag.Work, "任务 AliasChangePeriodicWorker#doWork")
        return try {
            // 处于前台时跳过本次执行
            if (KidsAppUtil.isAppOnForegroundReal()) {
                KidsLogUtil.d(
                    KidsLogTag.Work, "AliasChangePeriodicWorker 当前处于前台状态，不进行执行，且跳过本次"
                )
                return Result.success()
            }
            ActivityAliasManager.checkAndChangeIcon()
            Result.success()
        } catch (e: Exception) {
            KidsLogUtil.e(
                KidsLogTag.Work, "AliasChangePeriodicWorker 任务执行失败 %s", e.message
            )
            Result.failure()
        }
    }
}
