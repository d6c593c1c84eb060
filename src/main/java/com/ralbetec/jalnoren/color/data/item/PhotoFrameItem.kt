/*
 * Models a photo frame that can be listed and picked like a sticker, with a preview image, square
 * and long frame images, and pay and ad flags. The companion factories build it from extra field
 * data, from a frame bean, or from both; when both are given, the bean supplies the images and the
 * extra data the flags. The frame lookup picks an image by aspect ratio, then turns a remote
 * address into a local install path. The unlock check passes free frames at once and sends paid
 * ones to UnlockHelper.
 */
package com.ralbetec.jalnoren.color.data.item

import com.jalnoren.utils.KidsPathHelper
import com.ralbetec.jalnoren.color.api.field.PhotoFrameExtraFieldData
import com.ralbetec.jalnoren.color.data.bean.ISticker
import com.ralbetec.jalnoren.color.data.bean.PhotoFrameBean
import com.ralbetec.jalnoren.color.helper.PhotoFrameDownloadHelper
import com.ralbetec.jalnoren.color.util.helper.UnlockHelper

data class PhotoFrameItem(
    val name: String,
    val previewImg: String,
    val squareImg: String = "",
    val longImg: String = "",
    val isPay: Boolean = false,
    val isAd: Boolean = false,
) : ISticker {

    // A ratio of exactly 1 uses the square frame, anything else the long one
    fun getFramePathByRatio(ratio: Float): String {
        // Float equality is exact, so a ratio of 0.75 or even 0.9999 gets longImg.
        return getAvailableFramePath(if (ratio == 1f) squareImg else longImg)
    }

    // Remote frames are resolved to their local install path
    private fun getAvailableFramePath(original: String): String {
        return if (KidsPathHelper.isRemotePath(original)) {
            // The local path comes from the frame name together with the remote address.
            PhotoFrameDownloadHelper.getInstallPath(name, original)
        } else {
            original
        }
    }

    /**
     * The name "frame_none" marks the entry for choosing no frame.
     */
    fun isNone() = name == "frame_none"

    fun isUnlock(): Boolean {
        // Paid frames are checked under the fixed category "princess_texture", this frame's name
        // and "5".
        return if (!isPay) {
            true
        } else {
            UnlockHelper.isUnlock(
                "princess_texture",
                name,
                "5"
            )
        }
    }

    companion object {
        /**
         * Every field except the name comes from the extra field data.
         */
        fun from(name: String, extraFieldData: PhotoFrameExtraFieldData): PhotoFrameItem {
            return PhotoFrameItem(
                name,
                extraFieldData.previewImg,
                extraFieldData.squareImg,
                extraFieldData.longImg,
                extraFieldData.isPay,
                extraFieldData.isAd
            )
        }

        /**
         * The palette asset path becomes the preview, and isPay and isAd keep their false
         * defaults, so isUnlock returns true.
         */
        fun from(photoFrameBean: PhotoFrameBean): PhotoFrameItem {
            return with(photoFrameBean) {
                PhotoFrameItem(
                    name,
                    paletteAssetPath,
                    squareAssetPath,
                    longAssetPath
                )
            }
        }

        /**
         * Images come from the bean and only the pay and ad flags from the extra data.
         */
        fun from(
            photoFrameBean: PhotoFrameBean,
            extraFieldData: PhotoFrameExtraFieldData
        ): PhotoFrameItem {
            return with(photoFrameBean) {
                PhotoFrameItem(
                    name,
                    paletteAssetPath,
                    squareAssetPath,
                    longAssetPath,
                    extraFieldData.isPay,
                    extraFieldData.isAd
                )
            }
        }
    }
}
