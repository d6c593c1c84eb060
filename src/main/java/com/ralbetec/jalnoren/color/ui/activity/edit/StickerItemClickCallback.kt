/*
 * Forwards a clicked sticker to the activity's onItemClick handler.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.ralbetec.jalnoren.color.data.bean.ISticker

private class StickerItemClickCallback(
    private val activity: ColorStickerEditActivity
) : (ISticker) -> Unit {
    override fun invoke(sticker: ISticker) {
        activity.onItemClick(sticker)
    }
}
