/*
 * Describes the home-screen banner entry, which holds a loop interval and a list of banner configs
 * and is tagged with MainItem's banner type.
 */
package com.ralbetec.jalnoren.color.data.item

import com.jalnoren.app.inithelper.config.DiyIndexBannerConfigBean

/**
 * 首页 广告Item
 * @property bannerList 广告列表
 */
class MainBannerItem(
    val loopTime: Long = 4000,
    val bannerList: List<DiyIndexBannerConfigBean.BannerConfig>
) : MainItem(BANNER_TYPE) {

    /**
     * Every banner instance returns the same fixed id.
     */
    override val uniqueId: String
        get() = "banner"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MainBannerItem) return false
        // The parent check compares itemType.
        if (!super.equals(other)) return false

        if (loopTime != other.loopTime) return false
        if (bannerList != other.bannerList) return false

        return true
    }

    /**
     * Builds on the parent's itemType hash and mixes in the same two fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + loopTime.hashCode()
        result = 31 * result + bannerList.hashCode()
        return result
    }

}
