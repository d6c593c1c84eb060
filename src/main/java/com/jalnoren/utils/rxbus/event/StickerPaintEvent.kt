/*
 * Pairs a paint id with a Save or Delete action; the companion factories each fill in the action.
 */
package com.jalnoren.utils.rxbus.event

data class StickerPaintEvent(
    val action: Action,
    val paintId: String,
) {
    /**
     * Subscribers branch on this to tell saves from deletes.
     */
    enum class Action {
        Save,
        Delete
    }

    companion object {
        fun ofSave(paintId: String) = StickerPaintEvent(
            action = Action.Save,
            paintId = paintId
        )

        fun ofDelete(paintId: String) = StickerPaintEvent(
            action = Action.Delete,
            paintId = paintId
        )
    }
}
