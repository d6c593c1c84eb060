/*
 * Opens the personal page of one followed user and clears that user's red dot first. accept sets
 * showRedDot to false on the item and hides the dot in the holder's bound view, so the row updates
 * without a rebind. It then stores the user's last paint time and starts ColorPersonalActivity
 * with an OpenPersonalParam built from the user. Any exception from starting the activity is
 * logged, not thrown.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.app.Activity
import android.content.Intent
import androidx.core.util.Consumer
import com.jalnoren.managers.UserManager
import com.jalnoren.utils.kt.setVisible
import com.jalnoren.utils.log.KidsLogUtil
import com.jalnoren.utils.sp.SpCacheUtils
import com.ralbetec.jalnoren.color.data.item.MainFollowUserItem
import com.ralbetec.jalnoren.color.data.sp.SpKeyColor
import com.ralbetec.jalnoren.color.ui.activity.personal.ColorPersonalActivity
import com.ralbetec.jalnoren.color.ui.activity.personal.OpenPersonalParam

class FollowUserOpenConsumer(
    private val item: MainFollowUserItem,
    private val holder: MainFollowUserAdapter.FollowUserViewHolder
) : Consumer<Activity> {
    private fun openPersonalPage(activity: Activity) {
        (item as MainFollowUserItem.UserItem).showRedDot = false
        holder.binding.ivRedDot.setVisible(false)
        // Stored under the MainFollowUserUpdateTime key with the user id as the sub key, recording
        // the paint time seen when the dot was cleared.
        SpCacheUtils.set(
            SpKeyColor.MainFollowUserUpdateTime,
            item.user.userID.toString(),
            item.user.lastPaintTime
        )
        val openParam = OpenPersonalParam.CREATOR.newBuilder()
            .withAvatarId(item.user.headerID)
            .withNickname(item.user.nickName)
            .withDeviceId(item.user.deviceID)
            .withSource("关注列表页")
            .withIsSelfCreation(UserManager.isSelfUserByUserId(item.user.userID))
            .build()
        try {
            val intent = Intent(activity, ColorPersonalActivity::class.java)
            openParam?.let {
                intent.putExtra(openParam::class.java.name, it)
            }
            activity.startActivity(intent)
        } catch (e: java.lang.Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }

    override fun accept(t: Activity) {
        openPersonalPage(t)
    }
}
