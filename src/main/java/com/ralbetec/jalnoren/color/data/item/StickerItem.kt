/*
 * Wraps any ISticker so that beans, DIY creations, templates and frame items can share one list.
 * The palette image path is chosen by the wrapped value's concrete type. The shared holder object
 * maps to the add-sticker image, and any other type gives null.
 */
package com.ralbetec.jalnoren.color.data.item

import com.jalnoren.utils.KidsPathHelper
import com.ralbetec.jalnoren.color.data.bean.ISticker
import com.ralbetec.jalnoren.color.data.bean.PhotoFrameBean
import com.ralbetec.jalnoren.color.data.bean.StickerBean
import com.ralbetec.jalnoren.color.data.data.DiyStickerCreationData
import com.ralbetec.jalnoren.color.data.data.StickerTemplateData

data class StickerItem(val iSticker: ISticker) {

    fun getPaletteImagePath(): String? {
        return when {
            iSticker is StickerBean -> {
                iSticker.assetPath
            }
            iSticker is PhotoFrameBean -> {
                iSticker.paletteAssetPath
            }
            iSticker is DiyStickerCreationData -> {
                iSticker.savePath
            }
            iSticker is StickerTemplateData -> {
                // Only templates pass their stored value through createAssetPath; the other
                // branches return their stored path as it is.
                KidsPathHelper.createAssetPath(iSticker.preview)
            }
            iSticker is PhotoFrameItem -> {
                iSticker.previewImg
            }
            // An anonymous object compares by reference, so only the shared holder instance
            // reaches this branch.
            iSticker == holder -> {
                KidsPathHelper.createAssetPath("sticker/sticker_add.png")
            }
            else -> null
        }
    }

    fun isPhotoFrame() = iSticker is PhotoFrameItem

    /**
     * Only a PhotoFrameBean can match, so a wrapped PhotoFrameItem returns false here even though
     * isPhotoFrame is true for it.
     */
    fun matchPhotoFrame(subPhotoFrameAssetPath: String): Boolean {
        return if (iSticker is PhotoFrameBean) {
            iSticker.path == subPhotoFrameAssetPath
        } else {
            false
        }
    }

    companion object {
        // Placeholder entry shown as the "add sticker" button
        val holder: ISticker = object : ISticker {}
        const val TYPE_STICKER = 0
        const val TYPE_STICKER_PAINT = 1
        const val TYPE_FRAME = 2
    }
}
