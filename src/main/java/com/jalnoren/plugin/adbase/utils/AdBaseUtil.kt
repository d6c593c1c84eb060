/*
 * Maps an ad position code to a log tag. Codes 17, 30, 31, 32 and 41 have fixed banner names, 21
 * and 23 take their sub-tag from the interstitial and reward-video helpers, and any other value,
 * including null, yields an empty string.
 */
package com.jalnoren.plugin.adbase.utils

import com.jalnoren.plugin.adbase.interstitial.InterstitialHelp
import com.jalnoren.plugin.adbase.rewardvideo.RewardVideoHelper

/**
 * 和广告有关的工具类
 *
 */
class AdBaseUtil {

    companion object {

        /**
         * 获取广告位置的tag
         *
         * @param position 广告位置
         * @return 日志tag，未知位置返回空字符串
         */
        fun getADPositionLogTag(position: Int?): String {
            return when (position) {
                17 -> "Banner"
                30 -> "BannerB1"
                31 -> "BannerB2"
                32 -> "BannerB3"
                41 -> "BannerLarge"
                21 -> InterstitialHelp.subTag()
                23 -> RewardVideoHelper.subTag()
                else -> ""
            }
        }

    }

}
