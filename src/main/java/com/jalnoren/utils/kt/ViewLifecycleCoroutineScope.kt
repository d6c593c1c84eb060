/*
 * A coroutine scope tied to a view's window attachment. register() must be called after
 * construction: it checks attachment on the main thread and either cancels at once or waits for
 * detach, which cancels the context and unregisters the listener.
 */
package com.jalnoren.utils.kt

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * View 生命周期协程作用域，跟随 [view] 的 attach/detach 取消
 */
internal class ViewLifecycleCoroutineScope(
    private val view: View,
    override val coroutineContext: CoroutineContext
) : CoroutineScope, View.OnAttachStateChangeListener {

    /**
     * Attaching is ignored; a cancelled scope is not revived when the view is reattached.
     */
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Cancelling the context cancels its SupervisorJob and every coroutine launched in this
        // scope.
        coroutineContext.cancel()
        view.removeOnAttachStateChangeListener(this)
    }

    /** 在 Main 调度器上检查 view 附着状态后注册监听 */
    fun register() {
        // Main.immediate runs this check synchronously when register is called on the main thread.
        launch(Dispatchers.Main.immediate) {
            if (!view.isAttachedToWindow) {
                // With no attachment there will be no detach event to cancel the scope, so it is
                // cancelled now.
                coroutineContext.cancel()
            } else {
                view.addOnAttachStateChangeListener(this@ViewLifecycleCoroutineScope)
            }
        }
    }

}
