/*
 * Wraps an immutable list of avatar widget items, starting empty when unset.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.state

import com.ralbetec.jalnoren.color.ui.activity.personal.adapter.AvatarWidgetItem

data class AvatarPendantState(
    val list: List<AvatarWidgetItem> = emptyList()
)
