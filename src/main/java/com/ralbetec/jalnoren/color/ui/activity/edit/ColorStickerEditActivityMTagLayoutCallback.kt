/*
 * Reacts to sticker layout events with sound, logging and analytics. Deleting plays a delete sound
 * and, for bitmap stickers with a tag id, reports the removal. Mirroring plays one of two sounds
 * depending on isReversal. Deselecting drops a sticker whose restoreScale is too small, and a
 * double click is only logged.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import android.text.TextUtils
import com.jalnoren.analytics.point.color.AioStickerPoint
import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sound.SoundManager
import com.jalnoren.utils.sound.SoundType
import com.ralbetec.jalnoren.color.data.bean.StickerBean
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyBitmapTagView
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyLayout
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagType
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagView

/**
 * 颜色服-贴纸编辑页-贴纸自定义布局-回调
 */
internal class ColorStickerEditActivityMTagLayoutCallback : DiyLayout.Callback {

    override fun onItemDelete(
        diyTagView: DiyTagView,
        tagType: DiyTagType,
    ) {
        KidsLogUtil.d(KidsLogTag.DrawColor, "onItemDelete ")
        SoundManager.getInstance().play(SoundType.ClickDeleteSticker)
        // Only bitmap stickers carry the tag id reported here, so other tag types are deleted
        // without an analytics event.
        if (diyTagView is DiyBitmapTagView) {
            if (!TextUtils.isEmpty(diyTagView.tagId)){
                AioStickerPoint.stickerItemRemove(StickerBean.getIdName(diyTagView.tagId))
            }
        }
    }

    override fun onSymmetry(
        view: DiyTagView?,
        type: DiyTagType?,
        isReversal: Boolean,
    ) {
        KidsLogUtil.d(KidsLogTag.DrawColor, "onSymmetry %s", isReversal)
        SoundManager.getInstance().play(if (isReversal) SoundType.ClickReverseSticker1 else SoundType.ClickReverseSticker2)
    }

    override fun onItemDisSelect(
        diyTagView: DiyTagView,
        tagType: DiyTagType,
    ) {
        KidsLogUtil.d(KidsLogTag.DrawColor, "onItemDisSelect restoreScale=%s", diyTagView.restoreScale)
        // A sticker with restoreScale below 0.09, for example 0.05, goes through removeSelfView
        // when deselected; at 0.09 or above it stays.
        if (diyTagView.restoreScale < 0.09f) {
            diyTagView.removeSelfView()
        }
    }

    override fun onItemDoubleClick(
        diyTagView: DiyTagView,
        tagType: DiyTagType,
    ) {
        KidsLogUtil.d(KidsLogTag.DrawColor, "onItemDoubleClick ")
    }
}
