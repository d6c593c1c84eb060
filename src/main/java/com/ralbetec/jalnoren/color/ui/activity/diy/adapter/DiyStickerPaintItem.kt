/*
 * Wraps a sticker paint record with its preview path and download flag, and keeps a per-paint used
 * flag in preferences keyed by paintId, so the new tag stays hidden once the paint is opened. A
 * paint counts as unlocked if it is free, if the shared in-app flag is set, or if its stored ad
 * unlock time is still inside the reward window.
 */
package com.ralbetec.jalnoren.color.ui.activity.diy.adapter

import com.jalnoren.app.AppGlobal
import com.jalnoren.utils.sp.KidsSpUtil
import com.jalnoren.utils.sp.SpCacheUtils
import com.jalnoren.utils.sp.key.SpKey
import com.ralbetec.jalnoren.color.data.bean.diy.DiyStickerDataBean
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor

data class DiyStickerPaintItem(val dataBean: DiyStickerDataBean, val previewPath: String?, var isDownload: Boolean) {
    /**
     * Read once from preferences when the item is built; the setter writes each change back under
     * the same paintId.
     */
    var used: Boolean = KidsSpUtil.get(SpKeyColor.StickerPaintUsed, dataBean.paintId) as Boolean
        set(value) {
            field = value
            KidsSpUtil.set(SpKeyColor.StickerPaintUsed, dataBean.paintId, value)
        }

    fun isUnlock(): Boolean {
        if (!dataBean.isPay) return true
        if (SpCacheUtils.get(SpKey.InAppUnlock, "princess_accessorydesign") as Boolean) return true
        val unlockTime = SpCacheUtils.get(SpKey.UnLockDressUpComponent, dataBean.paintId) as Long
        //广告解锁时间使用和皮肤组件一样
        val unlockMillis = AppGlobal.getAdRewardUnlockMillis("3")
        val currentTimeMillis = System.currentTimeMillis()
        // Example: with a window of 3,600,000 ms and an unlock stored at time T, the paint stays
        // unlocked until T + 3,600,000.
        return (currentTimeMillis - unlockTime < unlockMillis)
    }

    val canAdUnlock: Boolean
        get() = dataBean.isAd

    val paintId: String
        get() = dataBean.paintId

    val showNewTag: Boolean
        get() = dataBean.newTag && !used
}
