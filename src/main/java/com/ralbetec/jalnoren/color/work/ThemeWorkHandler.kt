/*
 * Schedules one periodic background job that runs NotifyPeriodicWorker, and hands notification
 * permission requests on to WorkNotifyHelper. createScheduleTask launches a coroutine on the
 * default dispatcher that reads the push config and, if push is enabled, asks getTaskIntervalPair
 * for the period. It then enqueues the job under one unique name with network and battery
 * constraints. The WorkManager instance is created lazily on first enqueue, and the same scope and
 * instance are shared by every call.
 */
package com.ralbetec.jalnoren.color.work

import android.app.Activity

import androidx.core.app.NotificationManagerCompat
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.jalnoren.app.inithelper.config.ConfigInitHelper
import com.jalnoren.utils.KidsAppUtil
import com.jalnoren.utils.KidsToastUtil
import com.jalnoren.utils.crash.globalCoroutineExceptionHandler
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.android.base.BBModuleManager

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 描述：绘画任务调度；
 */
object ThemeWorkHandler {
    private const val UNIQUE_WORK_NAME = "theme_open_work_name"
    private const val ALIAS_CHANGE_WORK_NAME = "alias_change_work_name"
    /**
     * Adds the shared global exception handler, so an exception thrown in a launched task goes to
     * that handler and is not left uncaught.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + globalCoroutineExceptionHandler)

    private val workManager: WorkManager by lazy {
        // WorkManager is only initialized here if nothing has done it yet, because initializing it
        // a second time throws.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(BBModuleManager.getContext(), Configuration.Builder().build())
        }
        WorkManager.getInstance(BBModuleManager.getContext())
    }

    /**
     * 创建调度任务
     * immediate 首次是否立即执行
     */
    @JvmStatic
    @JvmOverloads
    fun createScheduleTask(immediate: Boolean = false) {
        coroutineScope.launch {
            // When push is disabled the coroutine returns without enqueuing anything, and work
            // that was enqueued earlier under the unique name is not cancelled.
            if (!ConfigInitHelper.getInstance().getDevelopConfigBean().isEnablePush()) {
                if (KidsAppUtil.isAppTestMode()) {
                    KidsLogUtil.d(KidsLogTag.Work, "推送配置关闭，不处理推送任务")
                }
                return@launch
            }
            //获取调度参数
            val (interval, timeunit) = getTaskIntervalPair()
            //展示测试弹窗
            if (KidsAppUtil.isAppTestMode()) {
                KidsToastUtil.showToastLong("添加调度任务 ${if (immediate) "(立即)" else ""}：$interval $timeunit")
            }

            val requestBuilder = PeriodicWorkRequest.Builder(
                NotifyPeriodicWorker::class.java,
                interval,
                timeunit
            )
            // Without immediate, the first run waits one full period. For example, a 24-hour
            // config gives a first run about 24 hours after scheduling. With immediate, the job
            // can run as soon as its constraints are met.
            if (!immediate) {
                requestBuilder.setInitialDelay(interval, timeunit)
            }
            requestBuilder.setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build()
            )
            KidsLogUtil.d(
                KidsLogTag.Work,
                "开始调度主题任务 immediate = %s interval = %s timeunit = %s enableNotify = %s",
                immediate,
                interval,
                timeunit,
                NotificationManagerCompat.from(BBModuleManager.getContext()).areNotificationsEnabled()
            )
            // CANCEL_AND_REENQUEUE replaces any job already under this name, so repeated calls
            // leave a single job whose schedule restarts from now.
            workManager.enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME,
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                requestBuilder.build()
            )
        }
    }

    private fun getAliasTaskIntervalPair(): Pair<Long, TimeUnit> {
        return Pair(15L, TimeUnit.MINUTES)
    }

    private fun getTaskIntervalPair(): Pair<Long, TimeUnit> {
        if (KidsAppUtil.isAppTestMode()) {
            // Test mode uses 15 minutes, the shortest period WorkManager allows, so the job can be
            // watched running several times in a short session.
            return Pair(15L, TimeUnit.MINUTES)
        }
        val hour = ConfigInitHelper.getInstance().getDevelopConfigBean().getPushTimeHour()
        KidsLogUtil.d(KidsLogTag.Work, "推送配置时长 = %s", hour)
        // The configured hour count becomes the period directly, for example 12 becomes Pair(12,
        // HOURS). WorkManager raises any period below 15 minutes to that minimum.
        return Pair(hour.toLong(), TimeUnit.HOURS)
    }

    @JvmStatic
    fun requestNotifyPermission(activity: Activity, callback: (Boolean) -> Unit) {
        WorkNotifyHelper.requestPermission(activity, callback)
    }
}
