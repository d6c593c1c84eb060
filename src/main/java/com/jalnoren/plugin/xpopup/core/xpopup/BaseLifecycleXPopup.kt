/*
 * Makes a popup its own LifecycleOwner whose state follows the popup's callbacks: initPopup moves
 * the registry to created, onShow to resumed, dismiss to paused and onDismiss to destroyed, after
 * which the registry is dropped. Between onBeforeShow and onDismiss the popup also observes the
 * host FragmentActivity and forwards only its start and stop events into its own registry and to
 * the two overridable hooks.
 */
package com.jalnoren.plugin.xpopup.core.xpopup

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * 宿主Activity生命周期监听器
 */
abstract class BaseLifecycleXPopup(context: Context) : BaseXPopup(context), LifecycleOwner, LifecycleEventObserver {

    /**
     * Nullable so onDismiss can discard a destroyed registry; the getter then builds a fresh one,
     * starting from INITIALIZED, the next time the popup is used.
     */
    private var _lifecycleRegistry: LifecycleRegistry? = null

    private val lifecycleRegistry: LifecycleRegistry
        get() = _lifecycleRegistry ?: LifecycleRegistry(this).also { _lifecycleRegistry = it }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                onHostLifecycleStart()
            }
            Lifecycle.Event.ON_STOP -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                onHostLifecycleStop()
            }
            else -> {}
        }
    }

    /**
     * 生命周期事件：启动
     */
    protected open fun onHostLifecycleStart() {}

    /**
     * 生命周期事件：停止
     */
    protected open fun onHostLifecycleStop() {}

    override fun onBeforeShow() {
        super.onBeforeShow()
        // When the host is already started, LifecycleRegistry replays the missed events to a newly
        // added observer, so onStateChanged receives ON_START right away; a context that is not a
        // FragmentActivity gets no host forwarding.
        if (context is FragmentActivity) {
            (context as FragmentActivity).lifecycle.addObserver(this)
        }
    }

    override fun initPopup(baseXPopupView: BaseXPopupView?) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /**
     * 生命周期事件：打开
     */
    override fun onShow() {
        super.onShow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * 生命周期事件：关闭
     */
    override fun dismiss() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        if (context is FragmentActivity) {
            (context as FragmentActivity).lifecycle.removeObserver(this)
        }
        // The host observer is removed before ON_DESTROY, so no later host start or stop reaches a
        // registry that is about to be discarded.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        _lifecycleRegistry = null
    }
}
