/*
 * Mirrors the host activity's lifecycle into a LifecycleRegistry owned by the popup, so other code
 * can observe the popup as a LifecycleOwner while it is shown. onShow builds a fresh registry and
 * registers the popup on the activity's lifecycle. Each activity event then arrives in
 * onStateChanged, which forwards it to the registry and calls the matching overridable hook.
 * Either onDismiss or an activity ON_DESTROY ends this by destroying the registry and
 * unregistering.
 */
package com.ralbetec.jalnoren.color.ui.popup.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopup
import com.jalnoren.plugin.xpopup.core.xpopup.BaseXPopupView

/**
 * 用于绑定 lifecycle
 *
 */
abstract class BaseLifecycleXPopup(val activity: FragmentActivity) : BaseXPopup(activity),
    LifecycleOwner, LifecycleEventObserver {
    /**
     * onShow replaces this registry each time, so observers added to the popup's lifecycle during
     * one showing stay on that showing's registry and are not carried over to the next.
     */
    private var lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun initPopup(view: BaseXPopupView?) {

    }

    override fun onDismiss() {
        super.onDismiss()
        // The destroy hook runs before the registry moves to DESTROYED, and the catch swallows any
        // exception the registry throws for that move.
        onLifecycleDestroy()
        try {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        } catch (e: Exception) {
        }
        activity.lifecycle.removeObserver(this)
    }

    override fun onShow() {
        super.onShow()
        lifecycleRegistry = LifecycleRegistry(this)
        // A lifecycle that has already advanced replays the missed events to a new observer, so a
        // resumed activity delivers ON_CREATE, ON_START and ON_RESUME here at once.
        activity.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
                onLifecycleCreate()
            }
            Lifecycle.Event.ON_START -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                onLifecycleStart()
            }
            Lifecycle.Event.ON_RESUME -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                onLifecycleResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                onLifecyclePause()
            }
            Lifecycle.Event.ON_STOP -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                onLifecycleStop()
            }
            Lifecycle.Event.ON_DESTROY -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                onLifecycleDestroy()
                source.lifecycle.removeObserver(this)
            }
            else -> {
            }
        }
    }

    protected open fun onLifecycleCreate() {
    }

    protected open fun onLifecycleDestroy() {
    }

    protected open fun onLifecycleStart() {
    }

    protected open fun onLifecycleResume() {
    }

    protected open fun onLifecyclePause() {
    }

    protected open fun onLifecycleStop() {
    }
}
