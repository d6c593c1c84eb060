/*
 * Tracks which background music asset the user picked. The choice is kept as an asset path in a
 * preference and is checked against the ColorBgmEnum entries on every read. When it does not
 * match, Bgm020001 or index 0 is used instead. updateNewBgm saves a new path and posts a bus
 * event.
 */
package com.ralbetec.jalnoren.color.util

import com.jalnoren.utils.log.KidsLogTag
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.rxbus.KidsEvent
import com.jalnoren.utils.rxbus.KidsRxBus
import com.jalnoren.utils.sp.SpDelegate
import com.ralbetec.jalnoren.color.constant.ColorBgmEnum
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import kotlin.enums.EnumEntries

object EditBgmHelper {

    private var selectBgm: String by SpDelegate.cacheValueLazy(SpKeyColor.SelectBgm)

    val bgmEntries: EnumEntries<ColorBgmEnum>
        get() = ColorBgmEnum.entries

    fun getBgmPath(): String {
        var retBgmPath = ColorBgmEnum.Bgm020001.assetPath
        val bgmPaths = bgmEntries.map {
            it.assetPath
        }
        // An empty stored path, or one that is not among the enum entries, falls back to the path
        // of Bgm020001.
        if (selectBgm.isNotEmpty() && bgmPaths.contains(selectBgm)) {
            retBgmPath = selectBgm
        }
        KidsLogUtil.d(KidsLogTag.Home, "getBgmPath#selectBgm =%s", retBgmPath)
        return retBgmPath
    }

    fun getCurrentBgmEnum(): ColorBgmEnum {
        var retBgm = ColorBgmEnum.Bgm020001
        if (selectBgm.isNotEmpty()) {
            val bgmPaths = bgmEntries.map {
                it.assetPath
            }
            val indexof = bgmPaths.indexOf(selectBgm)
            if (indexof >= 0) {
                retBgm = bgmEntries[indexof]
            }
        }
        return retBgm
    }

    fun getInitSelectBgmPosition(): Int {
        // indexOfFirst yields -1 when nothing matches, and takeIf turns that into position 0.
        val pos = bgmEntries.indexOfFirst { enum ->
            enum.assetPath == selectBgm
        }.takeIf { it >= 0 } ?: 0
        return pos
    }

    fun updateNewBgm(bgm: String) {
        // The path is stored without checking; the getters above fall back when it is unknown.
        selectBgm = bgm
        KidsRxBus.post(KidsEvent.BGM_SOUND_SWITCH, bgm)
    }

}
