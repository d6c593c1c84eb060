/*
 * Supplies property delegates backed by KidsSpUtil. cacheValue loads the stored value once, when
 * the delegate is created. Afterwards the value lives in memory, and each assignment that changes
 * it queues a KidsSpUtil.set through KidsThreadUtil.executeMmkvSet.
 */
package com.jalnoren.utils.sp

import com.jalnoren.utils.thread.KidsThreadUtil
import com.google.gson.reflect.TypeToken
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 描述：SharePreference 委托
 */
object SpDelegate {

    /**
     * 从 KidsSpUtil 获取对应[spKey]的值，供委托使用。
     * 可观察接口，委托属性值改变时，会自动更新值到 mmkv。
     * */
    inline fun <reified T : Any> cacheValue(spKey: ISpKey): ReadWriteProperty<Any?, T> {
        // 要注意，引用变量定义在这个地方，一旦 mmkv 里的对象修改了，则这个缓存对象也要修改
        // 否则修改后的属性 set 进去之后，其他属性还是之前的旧值。
        val jsonEntityType = object : TypeToken<T>() {}.type
        // The TypeToken carries T's full generic type, type arguments included, into
        // KidsSpUtil.get.
        var cache = KidsSpUtil.get<T>(spKey, jsonEntityType)
        return object : ObservableProperty<T>(cache) {
            override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
                // Comparison uses equals, so assigning an equal value queues no write. Mutating
                // the held object in place also compares equal and is not persisted.
                if (oldValue != newValue) {
                    KidsThreadUtil.executeMmkvSet({ KidsSpUtil.set(spKey, newValue) }, "cacheValue")
                }
                // Always accepting means the in-memory value changes at once, while the storage
                // write runs later.
                return true
            }
        }
    }

    /**
     * 与 [cacheValue] 相同，但首次读取属性时才从 KidsSpUtil 获取值。
     * */
    inline fun <reified T : Any> cacheValueLazy(spKey: ISpKey): ReadWriteProperty<Any?, T> {
        // 要注意，引用变量定义在这个地方，一旦 mmkv 里的对象修改了，则这个缓存对象也要修改
        // 否则修改后的属性 set 进去之后，其他属性还是之前的旧值。
        val initializer: () -> T = {
            val jsonEntityType = object : TypeToken<T>() {}.type
            KidsSpUtil.get<T>(spKey, jsonEntityType)
        }
        // The storage read sits inside initializer; change handling matches cacheValue.
        return object : LazySpObservableProperty<T>(initializer) {
            override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
                if (oldValue != newValue) {
                    KidsThreadUtil.executeMmkvSet({ KidsSpUtil.set(spKey, newValue) }, "cacheValueLazy")
                }
                return true
            }
        }
    }
}
