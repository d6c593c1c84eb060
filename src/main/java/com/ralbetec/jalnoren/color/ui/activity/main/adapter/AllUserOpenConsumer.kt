/*
 * Starts the community users screen for the signed-in user. MainFollowUserAdapter passes the
 * shared instance to ActivityManager.whenCurActAlive. accept builds a UsersOpenParam from
 * UserManager's id, avatar and nickname, opening on the first tab, then starts
 * CommunityUsersActivity and logs any exception instead of throwing it.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.adapter

import android.app.Activity
import android.content.Intent
import androidx.core.util.Consumer
import com.jalnoren.managers.UserManager
import com.jalnoren.utils.log.KidsLogUtil
import com.ralbetec.jalnoren.color.ui.activity.users.CommunityUsersActivity
import com.ralbetec.jalnoren.color.ui.activity.users.UsersOpenParam

class AllUserOpenConsumer : Consumer<Activity> {

    companion object {
        /**
         * One instance is enough because the consumer keeps no state and reads the user data fresh
         * on each accept.
         */
        val instance = AllUserOpenConsumer()
    }

    private fun openCommunityUsers(activity: Activity) {
        val openParam = UsersOpenParam.CREATOR.newBuilder()
            .withUserId(UserManager.getUserId())
            .withHeaderId(UserManager.getAvatar())
            .withNickname(UserManager.getNickname())
            .withPageFrom("关注列表页")
            .withTabIndex(0)
            .build()
        try {
            val intent = Intent(activity, CommunityUsersActivity::class.java)
            openParam?.let {
                // The extra key is the runtime class name of the param, so the receiving screen
                // must read it under that same name.
                intent.putExtra(openParam::class.java.name, it)
            }
            activity.startActivity(intent)
        } catch (e: java.lang.Exception) {
            KidsLogUtil.printStackTrace(e)
        }
    }

    override fun accept(t: Activity) {
        openCommunityUsers(t)
    }
}
