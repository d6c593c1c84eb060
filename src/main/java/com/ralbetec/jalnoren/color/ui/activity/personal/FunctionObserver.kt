/*
 * Wraps a plain function as a LiveData Observer that forwards each value to it; equality and hash
 * code follow the wrapped function, so two wrappers around the same lambda count as the same
 * observer when one is matched against the other, for example on removal.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 函数观察者
 * 用于将函数包装成 Observer
 */
internal class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
