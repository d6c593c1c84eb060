/*
 * Lets binder callers close the holder by forwarding the IActivityHolderController call to the
 * handler.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.jalnoren.base.activity.owner.ActivityCreateInitHandler
import com.jalnoren.plugin.color.IActivityHolderController

class ActivityHolderControllerImpl(private val handler: ActivityCreateInitHandler) : IActivityHolderController.Stub() {
    override fun closeHolder() {
        // Removal is delegated to the handler given at construction.
        handler.removeHolderView()
    }
}
