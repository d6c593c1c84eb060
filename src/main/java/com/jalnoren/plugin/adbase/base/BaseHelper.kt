package com.jalnoren.plugin.adbase.base

import android.app.Activity
import com.jalnoren.plugin.adbase.IAdLog
import com.ralbetec.jalnoren.ad.strategy.api.IBaseAd

/**
 * 广告辅助类的基类，用于管理广告提供者的创建、加载等功能。
 *
 * @param S 广告类型，必须实现 IBaseAd 接口。
 * @param T 广告提供者类型，必须继承自 BaseProvider<S>。
 */
abstract class BaseHelper<S : IBaseAd, T : BaseProvider<S>> : IAdLog {

    /**
     * 广告提供者，延迟创建。
     */
    protected val provider: T by lazy {
        // Deferred to first use so createProvider runs after the subclass is fully constructed,
        // not from this base constructor.
        createProvider()
    }

    /**
     * 加载广告。
     */
    open fun load() {
        if (!isCanLoad()) {
            return
        }
        log("开始加载广告")
        provider.load()
    }

    /**
     * 检查广告是否可以加载。
     *
     * @return 返回广告是否可以加载的布尔值。
     */
    open fun isCanLoad(): Boolean {
        return provider.isCanLoad()
    }

    /**
     * 检查广告是否需要重新加载。
     *
     * @return 返回广告是否需要重新加载的布尔值。
     */
    open fun isNeedReload(): Boolean {
        return false
    }

    /**
     * 检查广告是否已加载完成。
     *
     * @return 返回广告是否已加载完成的布尔值。
     */
    open fun isLoaded(): Boolean {
        // When loading is not allowed, this reports false even if the provider already holds an
        // ad.
        if (!isCanLoad()) {
            return false
        }
        val loaded = provider.isLoaded()
        // Reloads only when a subclass opts in through isNeedReload and never while a load is
        // running, so polling starts at most one load; the caller still gets false this time.
        if (!loaded && isNeedReload() && !provider.isLoading()) {
            log("isLoaded 触发广告加载")
            provider.load()
        }
        return loaded
    }

    /**
     * 处理 Activity 的销毁事件。
     *
     * @param activity 要销毁的 Activity。
     */
    open fun onDestroy(activity: Activity?) {
        log("onDestroy:$activity")
        if (activity != null) {
            provider.onDestroy(activity)
        }
    }

    /**
     * 处理 Activity 的暂停事件。
     *
     * @param activity 要暂停的 Activity。
     */
    open fun onPause(activity: Activity?) {
        log("onPause:$activity")
        if (activity != null) {
            provider.onPause(activity)
        }
    }

    /**
     * 处理 Activity 的恢复事件。
     *
     * @param activity 要恢复的 Activity。
     */
    open fun onResume(activity: Activity?) {
        log("onResume:$activity")
        if (activity != null) {
            provider.onResume(activity)
        }
    }

    /**
     * 创建广告提供者。
     */
    abstract fun createProvider(): T
}
