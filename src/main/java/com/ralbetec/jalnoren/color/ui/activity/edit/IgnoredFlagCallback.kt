/*
 * A callback that accepts a Boolean and discards it.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

internal object IgnoredFlagCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
