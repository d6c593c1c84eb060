/*
 * Holds one published creation and derives display and statistics values from its fields. The like
 * count prefers the newer value that CreationManager keeps for this creationId and falls back to
 * likeNum. remainTime is read as seconds and formatted into a localized countdown string through
 * the module context.
 */
package com.ralbetec.jalnoren.color.data.item

import com.jalnoren.plugin.color.R
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.manager.CreationManager
import com.ralbetec.jalnoren.color.util.ifDiyType
import org.apache.commons.lang3.math.NumberUtils

data class MyPublishedCreationItem(
    val creationId: String,
    val categoryId: Int,
    val themeId: String,
    val drawId: String,
    /**
     * 作品浏览地址（作品资源路径）
     */
    val creationPath: String,
    val itemWidth: Int,
    val itemHeight: Int,
    val likeNum: Long,
    val createTime: Long,
    val remainTime: Long,
    val isLike: Boolean,
    /** 传给统计参数*/
    val diyType: Int = 0
) {
    /**
     * 通过[CreationManager]查找有无最新点赞数，没有的话就用默认的
     */
    fun getNewLikeNum(): Long = CreationManager.getLikeNumOrElse(creationId, likeNum)

    fun getPaintingIdPointParam() = themeId.ifDiyType(diyType)

    /**
     * For example, 5400 gives hours 1 and minutes 30, so it uses the hours-and-minutes text. 1799
     * gives 0 and 29, so it uses the minutes-only text. 59 gives 0 and 0, so it reads as expired.
     */
    fun getRemainTimeFormat(): String {
        val hours = remainTime / 3600L
        val minutes = (remainTime % 3600L) / 60L
        // Clamping with max to zero makes any negative remainTime count as expired.
        return if (NumberUtils.max(hours, 0L) == 0L && NumberUtils.max(minutes, 0L) == 0L) {
            //Expired
            BBModuleManager.getContext().getString(R.string.color_creation_remain_expired)
        } else if (NumberUtils.max(hours, 0L) == 0L) {
            //minutes only
            BBModuleManager.getContext()
                .getString(R.string.color_creation_remain_time_minute, minutes.toString())
        } else {
            //hours and minutes
            BBModuleManager.getContext()
                .getString(R.string.color_creation_remain_time, hours.toString(), minutes.toString())
        }
    }

}
