/*
 * Adapts a plain function to a LiveData Observer by passing each value to that function. Equality
 * and hashing follow the wrapped function, so a new wrapper around the same function matches an
 * earlier one.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import androidx.lifecycle.Observer

/**
 * 将现有 Function 适配为 LiveData 的 Observer。
 */
class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun hashCode(): Int = function.hashCode()

    override fun equals(other: Any?): Boolean {
        if (other is FunctionObserver) {
            return function == other.function
        }
        return false
    }

    override fun onChanged(value: Any?) {
        function(value)
    }
}
