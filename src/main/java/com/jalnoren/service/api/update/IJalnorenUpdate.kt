package com.jalnoren.service.api.update

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider

/**
 * In-app update plugin ("/Plugin_GoogleUpdate/GoogleUpdate", Google Play app update).
 */
interface IJalnorenUpdate : IARouteBaseProvider {

    /**
     * Checks the store for an update allowed by the global config.
     */
    fun request()

    /**
     * An update is available and allowed.
     */
    fun isUpdate(): Boolean

    /**
     * Shows the update flow.
     */
    fun launchJalnorenUpdate()
}
