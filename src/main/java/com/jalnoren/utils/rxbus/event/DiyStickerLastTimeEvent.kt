/*
 * Carries a single paint id as an event posted through rxbus.
 */
package com.jalnoren.utils.rxbus.event

data class DiyStickerLastTimeEvent(
    val paintId: String,
)
