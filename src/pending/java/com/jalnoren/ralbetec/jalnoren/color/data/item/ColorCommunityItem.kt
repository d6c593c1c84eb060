/*
 * Holds one community creation for display: its ids, canvas and theme data, the creator's nickname
 * and avatar, image size in pixels, like state, score and creation time. Equality and hashing are
 * written by hand over every field but firstPositionMark, so two items that differ only in that
 * mark count as equal and hash alike.
 */
package com.jalnoren.ralbetec.jalnoren.color.data.item

import androidx.annotation.Keep

@Keep
class ColorCommunityItem {

    var firstPositionMark = false

    /**
     * 创作的ID
     */
    var creationId: String = ""

    /**
     * 画布ID
     */
    var categoryId: Int = 0

    /**
     * 新版画布库ID
     */
    var themeId: String = ""

    /**
     * 新版画布库缩略图链接
     */
    var themeUrl: String = ""

    /**
     * 创作用户的昵称
     */
    var userNickname: String = ""

    /**
     * 创作用户的头像Id
     */
    var userAvatar: AvatarConfig.AvatarType = AvatarConfig.AvatarType.A_1001

    /**
     * 创作图宽度，单位为像素
     */
    var imageWidth: Int = 0

    /**
     * 创作图高度，单位为像素
     */
    var imageHeight: Int = 0

    /**
     * 当前用户是否点赞
     */
    var isLike: Boolean = false

    /**
     * 总的点赞数
     */
    var likeCount: Long = 0

    /**
     * 得分结果
     */
    var score: String = "0"

    /**
     * 该创作所属的时间。精确到毫秒
     */
    var createTime: Long = 0

    // firstPositionMark is not part of equality
    override fun equals(other: Any?): Boolean {
        // The same reference is equal without comparing any fields.
        if (this === other) return true
        // Any other type, including null, is unequal.
        if (other !is ColorCommunityItem) return false
        if (creationId != other.creationId) return false
        if (categoryId != other.categoryId) return false
        if (themeId != other.themeId) return false
        if (themeUrl != other.themeUrl) return false
        if (userNickname != other.userNickname) return false
        if (userAvatar != other.userAvatar) return false
        if (imageWidth != other.imageWidth) return false
        if (imageHeight != other.imageHeight) return false
        if (isLike != other.isLike) return false
        if (likeCount != other.likeCount) return false
        if (score != other.score) return false
        // Every field compared here is also folded into hashCode, so equal items always get equal
        // hashes.
        return createTime == other.createTime
    }

    override fun hashCode(): Int {
        // Starts from the creationId hash, then for each field multiplies by 31 and adds that
        // field's value. Int fields are added as they are, and other fields add their hashCode.
        // Overflow wraps silently, which does not matter for a hash. Example: a creationId hash of
        // 1 and a categoryId of 2 give 31*1+2=33.
        var result = creationId.hashCode()
        result = 31 * result + categoryId
        result = 31 * result + themeId.hashCode()
        result = 31 * result + themeUrl.hashCode()
        result = 31 * result + userNickname.hashCode()
        result = 31 * result + userAvatar.hashCode()
        result = 31 * result + imageWidth
        result = 31 * result + imageHeight
        // On the JVM a Boolean hashes to 1231 for true and 1237 for false.
        result = 31 * result + isLike.hashCode()
        // A Long hash folds its high and low 32 bits together with xor.
        result = 31 * result + likeCount.hashCode()
        result = 31 * result + score.hashCode()
        result = 31 * result + createTime.hashCode()
        return result
    }
}
