package com.jalnoren.service.api.update

import com.jalnoren.service.api.base.PaoDelegate

/**
 * App update facade; without the update plugin nothing happens and no update is reported.
 */
object JalnorenUpdatePao {

    private val plugin: IJalnorenUpdate? by PaoDelegate("/Plugin_GoogleUpdate/GoogleUpdate")

    fun request() {
        plugin?.request()
    }

    fun isUpdate(): Boolean {
        return plugin?.isUpdate() ?: false
    }

    fun launchJalnorenUpdate() {
        plugin?.launchJalnorenUpdate()
    }
}
