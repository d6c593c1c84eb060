/*
 * Carries one liked artwork for the message list: its cover, total like count, the users who liked
 * it and the last update time. Being a data class, it derives equals, hashCode, copy and toString
 * from all eight constructor values. getUpdateTimeAgo reads the current clock and turns updateTime
 * into a relative label, using app string resources or ColorStateManager's date format.
 */
package com.jalnoren.ralbetec.jalnoren.color.data.item

import androidx.annotation.Keep

import com.jalnoren.plugin.color.R
import com.jalnoren.ralbetec.jalnoren.color.data.bean.CommunityUserBean
import com.jalnoren.utils.ColorStateManager
import com.ralbetec.android.base.AppContextHolder

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 社区的消息列表中，每个画作及其点赞用户列表的数据。
 */
@Keep
data class MessageDataItem(
    /**
     * 用户收到的点赞作品 的作品ID
     */
    val publishID: String,
    /**
     * 用户收到的点赞操作 的作品 ID
     */
    val paintID: String,
    /**
     * 作品封面图URL
     */
    val coverUrl: String,
    /**
     * 封面图宽
     */
    val coverWidth: Int,
    /**
     * 封面图高
     */
    val coverHeight: Int,
    /**
     * 点赞总数
     */
    val totalOperateNum: Long,
    /**
     * 点赞用户
     */
    val operateUsers: List<CommunityUserBean>,
    /**
     * 数据更新时间
     */
    val updateTime: Long
) {

    /**
     * 获取数据更新的友好时间
     */
    fun getUpdateTimeAgo(): String {
        // If updateTime lies in the future, the duration is negative and so are all its
        // components, so the label falls through to the "just" string.
        val duration = (System.currentTimeMillis() - updateTime).toDuration(
            DurationUnit.MILLISECONDS
        )
        val days = duration.inWholeDays // 获取天数
        // This is only the 0–23 hour part, but days of one or more are handled first, so it is the
        // full hour count wherever it is used.
        val hours = duration.hoursComponent // 获取小时的部分
        val minutes = duration.minutesComponent // 获取分钟的部分
        val seconds = duration.secondsComponent // 获取秒的部分
        val nanoseconds = duration.nanosecondsComponent // 获取纳秒的部分

        // Example: 90 minutes gives days 0 and hours 1, so the result is the hours-ago string with
        // "1". 2 minutes 59 seconds gives minutes 2, so the result is the "just" string.
        return if (days >= 1) {
            ColorStateManager.formatTime(updateTime, "dd/MM/yyyy")
        } else if (hours >= 1) {
            AppContextHolder.getAppContext().getString(R.string.color_msg_time_hours_ago, hours.toString())
        } else if (minutes >= 3) {
            AppContextHolder.getAppContext().getString(R.string.color_msg_time_minutes_ago, minutes.toString())
        } else {
            AppContextHolder.getAppContext().getString(R.string.color_msg_time_just)
        }
    }
}
