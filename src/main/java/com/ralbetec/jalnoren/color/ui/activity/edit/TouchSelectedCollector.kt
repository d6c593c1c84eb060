/*
 * Copies each Boolean a flow emits onto the touch button's selected state.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import kotlinx.coroutines.flow.FlowCollector

internal class TouchSelectedCollector(
    private val activity: ColorEditActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.binding.ivTouch.isSelected = value
    }
}
