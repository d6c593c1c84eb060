/*
 * Holds an immutable list of avatar enum entries, empty by default.
 */
package com.ralbetec.jalnoren.color.ui.activity.personal.state

import com.ralbetec.jalnoren.color.constant.AvatarDataEnum

data class AvatarDataState(
    val list: List<AvatarDataEnum> = emptyList()
)
