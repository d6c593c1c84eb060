/*
 * Holds one entry of the coloring community list as a mutable bean whose eighteen properties all
 * start at non-null defaults. Equality, hashing and the string form are written by hand, and each
 * of them covers every property, so two items are equal only when all eighteen match, including
 * itemType, the like state and likeCount. Because every property is a var, changing one after the
 * item has been put in a HashSet or used as a HashMap key leaves it filed under a stale hash.
 */
package com.ralbetec.jalnoren.color.data.item

import androidx.annotation.Keep

import com.ralbetec.jalnoren.color.constant.AvatarDataEnum

/**
 * 涂色社区列表Item
 */
@Keep
class ColorCommunityItem {
    //Item类型
    var itemType: Int = 0

    var creationId: String = "" //作品id
    var categoryId: Int = 0 // 作品类型
    var themeId: String = "" // 主题id
    var themeUrl: String = "" // 主题路径
    var sourceThemeUrl: String = "" // 源主题url
    var userNickname: String = "" // 用户昵称
    /**
     * Starts as A_1001 rather than null, so equals and hashCode can use it without null checks.
     */
    var userAvatar: AvatarDataEnum = AvatarDataEnum.A_1001 // 用户头像
    var imageWidth: Int = 0 // 图片宽
    var imageHeight: Int = 0 // 图片高
    var isLike: Boolean = false // 是否点赞
    var likeCount: Long = 0 // 点赞数
    /**
     * Kept as text starting at "0" and compared by string content, so "5" and "5.0" count as
     * different scores.
     */
    var score: String = "0" // 作品分数
    var createTime: Long = 0 // 时间戳
    var diyType: Int = 0 // 涂色模块类型
    var deviceId: String = ""
    var avatarWidgetId: String = ""
    var isAppRight: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorCommunityItem) return false

        // The primitive properties are compared before the strings, so cheap mismatches return
        // early.
        if (itemType != other.itemType) return false
        if (categoryId != other.categoryId) return false
        if (imageWidth != other.imageWidth) return false
        if (imageHeight != other.imageHeight) return false
        if (isLike != other.isLike) return false
        if (likeCount != other.likeCount) return false
        if (createTime != other.createTime) return false
        if (diyType != other.diyType) return false
        if (isAppRight != other.isAppRight) return false
        if (creationId != other.creationId) return false
        if (themeId != other.themeId) return false
        if (themeUrl != other.themeUrl) return false
        if (sourceThemeUrl != other.sourceThemeUrl) return false
        if (userNickname != other.userNickname) return false
        if (userAvatar != other.userAvatar) return false
        if (score != other.score) return false
        if (deviceId != other.deviceId) return false
        if (avatarWidgetId != other.avatarWidgetId) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds in each property in the same order as equals with the multiply-by-31 step, e.g.
        // itemType 1 and categoryId 2 give 31 * 1 + 2 = 33 before imageWidth is added; Int
        // overflow simply wraps.
        var result = itemType
        result = 31 * result + categoryId
        result = 31 * result + imageWidth
        result = 31 * result + imageHeight
        result = 31 * result + isLike.hashCode()
        // Long and Boolean values are reduced to Int through hashCode(), while Int properties are
        // added directly.
        result = 31 * result + likeCount.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + diyType
        result = 31 * result + isAppRight.hashCode()
        result = 31 * result + creationId.hashCode()
        result = 31 * result + themeId.hashCode()
        result = 31 * result + themeUrl.hashCode()
        result = 31 * result + sourceThemeUrl.hashCode()
        result = 31 * result + userNickname.hashCode()
        result = 31 * result + userAvatar.hashCode()
        result = 31 * result + score.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + avatarWidgetId.hashCode()
        return result
    }

    /**
     * Prints all eighteen properties and wraps the String values in single quotes.
     */
    override fun toString(): String {
        return "ColorCommunityItem(itemType=$itemType, creationId='$creationId', categoryId=$categoryId, themeId='$themeId', themeUrl='$themeUrl', sourceThemeUrl='$sourceThemeUrl', userNickname='$userNickname', userAvatar=$userAvatar, imageWidth=$imageWidth, imageHeight=$imageHeight, isLike=$isLike, likeCount=$likeCount, score='$score', createTime=$createTime, diyType=$diyType, deviceId='$deviceId', avatarWidgetId='$avatarWidgetId', isAppRight=$isAppRight)"
    }
}
