package com.ralbetec.jalnoren.color.api.bean

import androidx.annotation.Keep

/**
 * 主题价格信息：priceType 见 PriceType，isAd 为 1 表示可看广告解锁
 */
@Keep
class PriceInfo {
    val priceType: Int? = null
    val isAd: Int = 0
}
