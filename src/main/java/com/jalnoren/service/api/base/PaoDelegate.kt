package com.jalnoren.service.api.base

import com.jalnoren.service.api.arouter.ARouteModuleManager
import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegate of the Pao facades: reads the plugin provider registered at [path], or null
 * when no such plugin exists. ARouteModuleManager caches the provider (and remembers misses).
 */
class PaoDelegate<T : IARouteBaseProvider>(private val path: String) : ReadOnlyProperty<Any?, T?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return ARouteModuleManager.get().getPlugin<T>(path)
    }
}
