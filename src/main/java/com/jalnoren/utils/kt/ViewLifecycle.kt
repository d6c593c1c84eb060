/*
 * Gives each View a lazily created coroutine scope whose AtomicReference is stored in a view tag.
 * An active stored scope is reused; otherwise a new scope is built and registered for detach only
 * if it fills an empty reference.
 */
package com.jalnoren.utils.kt

import android.view.View
import com.jalnoren.R
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive

@Synchronized
private fun View.getInternalScopeRef(): AtomicReference<CoroutineScope> {
    return getTag(R.id.view_lifecycle_coroutine_scope) as? AtomicReference<CoroutineScope> ?: run {
        AtomicReference<CoroutineScope>(null).also {
            setTag(R.id.view_lifecycle_coroutine_scope, it)
        }
    }
}

/**
 * 获取 View 绑定的协程作用域，随 View detach 自动取消
 */
internal val View.viewLifecycleScope
    get() = getInternalScopeRef().get()?.takeIf {
        it.isActive
    } ?: ViewLifecycleCoroutineScope(
        this, SupervisorJob() + Dispatchers.Main.immediate
    ).also {
        // On the first call the reference is null, so the new scope is stored and registered.
        if (getInternalScopeRef().compareAndSet(null, it)) {
            it.register()
        }
    }
