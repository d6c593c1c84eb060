/*
 * Tells the ad SDK whether a native ad's element types suit this interstitial: an empty or null
 * list is rejected, a list is accepted only if it holds type 3 or 4, and no custom check is added.
 */
package com.jalnoren.plugin.adbase.interstitial

import android.util.Pair
import com.jalnoren.utils.CollectionUtil
import com.ralbetec.jalnoren.ad.core.INativeElementLimit
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean

class InterstitialNativeElementLimit internal constructor() : INativeElementLimit {

    override fun isAvailable(
        list: MutableList<Int>?
    ): Boolean {
        if (CollectionUtil.isEmpty(list)) {
            return false
        }
        // 素材元素需包含类型 3 或 4
        return list?.contains(3) == true
                || list?.contains(4) == true
    }

    override fun isAvailableCustom(
        bean: AdNativeContentBean?
    ): Pair<Boolean, String>? {
        return null
    }


}
