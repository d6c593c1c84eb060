package com.ralbetec.jalnoren.color.data.item

import com.ralbetec.jalnoren.color.api.bean.FollowUserBean

/**
 * 我的关注（顶部用户头像）item类
 */
sealed class MainFollowUserItem(val itemType: Int) {

    /**
     * One all-users entry uses 1; each followed user uses 0, so both values must stay distinct.
     */
    companion object {
        const val ALL_USER_TYPE = 1//全部类型
        const val USER_TYPE = 0//用户类型
    }

    /**
     * 全部item类
     */
    data object AllUserItem : MainFollowUserItem(ALL_USER_TYPE)

    /**
     * 用户item类
     * @param user 用户信息
     * @param showRedDot 是否显示红点
     */
    data class UserItem(val user: FollowUserBean, var showRedDot: Boolean) :
        MainFollowUserItem(USER_TYPE)

}
