/*
 * Holds one entry of the message list and turns updateTime into a display label each time
 * updateTimeAgo is read. The label compares updateTime with the current clock and picks either an
 * absolute date or a localized relative string from the module context, so the result changes as
 * time passes.
 */
package com.ralbetec.jalnoren.color.data.item

import androidx.annotation.Keep
import com.jalnoren.plugin.color.R
import com.jalnoren.utils.DateUtil
import com.ralbetec.android.base.BBModuleManager
import com.ralbetec.jalnoren.color.data.bean.CommunityMsgUserBean
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Description: 消息列表数据类
 * @property publishID 被点赞/喜欢的作品ID
 * @property paintID 作品储存的ID
 * @property coverUrl 封面地址，服务器返回不带Browse/uri的
 * @property coverWidth 封面宽
 * @property coverHeight 封面高
 * @property totalOperateNum 用户点赞总数量或喜欢总数量
 * @property operateUsers 部分点赞或喜欢的用户信息列表
 * @property updateTime 最新消息的更新时间
 * @property messageType 数据的类型：点赞、喜欢、关联
 * @property deviceID 设备ID
 */
@Keep
data class MessageDataItem(
    val publishID: String,
    val paintID: String,
    val coverUrl: String,
    val coverWidth: Int,
    val coverHeight: Int,
    val totalOperateNum: Long,
    val operateUsers: List<CommunityMsgUserBean>,
    val updateTime: Long,
    val messageType: Int,
    val deviceID: String
){
    /**
     * Hours and minutes are remainders within the day and the hour. For example, 2 h 5 min elapsed
     * gives days 0 and hours 2, so the label is the hours-ago text with 2.
     */
    val updateTimeAgo:String get() {
        val duration = (System.currentTimeMillis() - updateTime).toDuration(DurationUnit.MILLISECONDS)
        val days = duration.inWholeDays
        val hours = duration.inWholeHours % 24
        val minutes = duration.inWholeMinutes % 60
        return when{
            days >= 1 ->DateUtil.getDateStr(updateTime,"dd/MM/yyyy")
            hours >= 1 ->BBModuleManager.getContext().getString(R.string.color_msg_time_hours_ago,hours.toString())
            // Anything under three minutes falls through to the just-now text. A future updateTime
            // gives negative parts, so it does too.
            minutes >= 3 ->BBModuleManager.getContext().getString(R.string.color_msg_time_minutes_ago,minutes.toString())
            else -> BBModuleManager.getContext().getString(R.string.color_msg_time_just)
        }
    }

    companion object{
        const val MSG_TYPE_MSG = 1
        const val MSG_TYPE_FOLLOW = 2
        const val MSG_TYPE_RELATE = 3
    }
}
