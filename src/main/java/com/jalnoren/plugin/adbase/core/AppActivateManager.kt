/*
 * Tracks when the app was first activated and how much foreground time it has built up, and keeps
 * both values in preference-backed properties that load lazily and write asynchronously only when
 * a value changes. activate() must be called first: it registers the lifecycle callbacks, fills in
 * missing values and creates an ActiveTimer only while the total is under 30 days. The timer ticks
 * every 30 seconds but counts a tick only while its running flag is set, and activity resume and
 * pause set and clear that flag. Background and foreground calls dispose the timer's subscription
 * and re-create it.
 */
package com.jalnoren.plugin.adbase.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.jalnoren.gamecore.utils.WorldSPUtil
import com.jalnoren.plugin.adbase.IAdLog
import com.jalnoren.plugin.adbase.constant.AdBaseSpKey
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.LazySpObservableProperty
import com.jalnoren.utils.thread.KidsThreadUtil
import com.google.gson.reflect.TypeToken
import com.ralbetec.android.base.BBModuleManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 应用激活时间与累积活跃时长管理
 */
object AppActivateManager : Application.ActivityLifecycleCallbacks, IAdLog {

    private var appFirstActivateTime: Long by object : LazySpObservableProperty<Long>({
        KidsSpUtil.get(AdBaseSpKey.AppFirstActiveTime, object : TypeToken<Long>() {}.type)
    }) {
        // Every assignment is accepted, because the method returns true, but storage is written
        // only when the new value differs from the old one.
        override fun beforeChange(property: KProperty<*>, oldValue: Long, newValue: Long): Boolean {
            if (oldValue != newValue) {
                KidsThreadUtil.executeMmkvSet(Runnable {
                    KidsSpUtil.set(AdBaseSpKey.AppFirstActiveTime, newValue)
                }, "cacheValueLazy")
            }
            return true
        }
    }

    var appActiveTime: Long by object : LazySpObservableProperty<Long>({
        KidsSpUtil.get(AdBaseSpKey.AppInActiveTime, object : TypeToken<Long>() {}.type)
    }) {
        override fun beforeChange(property: KProperty<*>, oldValue: Long, newValue: Long): Boolean {
            if (oldValue != newValue) {
                KidsThreadUtil.executeMmkvSet(Runnable {
                    KidsSpUtil.set(AdBaseSpKey.AppInActiveTime, newValue)
                }, "cacheValueLazy")
            }
            return true
        }
    }
        private set

    /**
     * 应用启动时间
     */
    var appLaunchTime: Long = 0

    /**
     * 30 days is 2,592,000,000 ms; this value serves both as the cap for active time and as the
     * fallback first-activation value for old users.
     */
    private val MAX_TIME_MS = TimeUnit.DAYS.toMillis(30)
    private var isOverTime = false
    private const val COLLECT_TIME = 30L
    private var timer: ActiveTimer? = null

    private class ActiveTimer {
        private val running = AtomicBoolean(false) // 非运行状态
        private var subscription: Disposable? = null

        /**
         * 开始或者重新计时
         */
        fun start() {
            synchronized(this) {
                subscription?.dispose()
                // Any earlier interval is disposed first, so only one ticker adds time; the first
                // tick arrives 30 seconds after start.
                subscription = Observable.interval(COLLECT_TIME, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.single())
                    .observeOn(Schedulers.single()).subscribe {
                        // Ticks keep arriving while paused and are dropped here; running starts
                        // false, so nothing counts until the first activity resume.
                        if (!running.get()) {
                            return@subscribe
                        }
                        // Each counted tick adds 30,000 ms, so 10 ticks add 300,000 ms (5
                        // minutes).
                        appActiveTime += COLLECT_TIME * 1000
                        log("计算活跃时间，当前计算活跃时间为 = %s秒 (每%s秒计算一次)", appActiveTime / 1000, COLLECT_TIME)
                    }
            }
        }

        /**
         * True after start() and false after stop(); onAppForeground uses this to avoid restarting
         * a live interval.
         */
        fun isSubscribed() = subscription != null

        /**
         * 暂停计时
         */
        fun pause() {
            running.set(false)
        }

        /**
         * 恢复计时
         */
        fun resume() {
            running.set(true)
        }

        /**
         * 终止计时，释放计时订阅
         */
        fun stop() {
            synchronized(this) {
                subscription?.let {
                    it.dispose()
                    subscription = null
                }
            }
        }
    }

    @JvmStatic
    fun activate() {
        // If registration fails, the resume callbacks never fire, running stays false and every
        // tick is dropped.
        try {
            // 注册Activity生命周期回调
            (BBModuleManager.getContext() as Application).registerActivityLifecycleCallbacks(AppActivateManager)
        } catch (_:Exception) {}

        appLaunchTime = System.currentTimeMillis()
        if (appFirstActivateTime == -1L) {
            if (WorldSPUtil.isNewInstallUser()) {
                // 新用户，记录首次激活时间
                appFirstActivateTime = System.currentTimeMillis()
                KidsLogUtil.d(KidsLogTag.KIS_AD_LOG, "【使用时长】新用户App首次设置Ad激活时间")
            } else {
                //非常的老的用户没有设置Ad激活时间，直接给一个30天最大值
                appFirstActivateTime = MAX_TIME_MS
                KidsLogUtil.w(KidsLogTag.KIS_AD_LOG, "【使用时长】非常的老的用户没有设置Ad激活时间，直接给一个30天最大值")
            }
        }
        // Unset or zero active time is rebuilt as wall-clock time since first activation, which is
        // about 0 ms for a new user. For the fallback, the current time minus 2,592,000,000 is far
        // above MAX_TIME_MS, so no timer is created.
        if (appActiveTime == -1L || appActiveTime == 0L) {
            appActiveTime = System.currentTimeMillis() - appFirstActivateTime
            log("无，计算应用活跃时长 = %s秒", appActiveTime.toDuration(DurationUnit.MILLISECONDS))
        }

        // This check runs only in activate(); without a timer, the background, foreground and
        // lifecycle calls do nothing.
        isOverTime = appActiveTime >= MAX_TIME_MS
        if (!isOverTime) {
            log("app活跃时间小于30天，启动累积活跃时间计时器")
            timer = ActiveTimer()
            timer?.start()
        }
    }

    @JvmStatic
    fun onAppBackground() {
        timer?.let {
            li("不再前台，停止计时器计时")
            // stop() clears only the subscription; the timer object and its running flag stay, so
            // onAppForeground can start the timer again.
            it.stop()
        }
    }

    @JvmStatic
    fun onAppForeground() {
        timer?.let {
            // The timer restarts only after a stop, so repeated foreground calls don't reset the
            // 30-second phase.
            if (!it.isSubscribed()) {
                li("回到前台，启动计时器计时")
                timer?.start()
            }
        }
    }

    override fun subTag() = "时长管理"

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        timer?.resume()
    }

    override fun onActivityPaused(activity: Activity) {
        timer?.pause()
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
