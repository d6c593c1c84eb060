package com.jalnoren.utils.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Like [kotlin.properties.ObservableProperty], but the first value comes from [initializer] on the
 * first read or write instead of being passed in. [beforeChange] can veto a write; [afterChange]
 * runs after an accepted one.
 */
abstract class LazySpObservableProperty<V>(private val initializer: () -> V) : ReadWriteProperty<Any?, V> {

    private object Unset

    @Volatile
    private var value: Any? = Unset

    @Suppress("UNCHECKED_CAST")
    private fun current(): V {
        if (value === Unset) {
            synchronized(this) {
                if (value === Unset) {
                    value = initializer()
                }
            }
        }
        return value as V
    }

    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = current()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = current()
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }
}
