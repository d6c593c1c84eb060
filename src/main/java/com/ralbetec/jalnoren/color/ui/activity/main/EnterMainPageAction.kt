/*
 * Sends the enter-main-page analytics event, then preloads the PAG view. The event carries the
 * scheme-open flag, the local-push flag, the sticker-page switch and the navigation titles joined
 * with "/". The titles come from every NavigationBarEnum entry, with Community dropped when the
 * community is not visible.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.analytics.sharjah.point.MainSharjahPoint
import com.jalnoren.utils.imageloader.KidsGlideImageLoader
import com.jalnoren.utils.scheme.SchemeLinkManager
import com.ralbetec.jalnoren.color.ui.view.navigation.NavigationBarEnum
import com.ralbetec.jalnoren.color.util.CommunityHelper
import com.ralbetec.jalnoren.color.util.ConfigSwitchHelper

/**
 * 进入主界面后执行的统计与预加载。
 */
object EnterMainPageAction : () -> Unit {
    override fun invoke() {
        // 1.发送进入主界面的数据统计
        val communityVisible = CommunityHelper.communityVisible()
        // The list is copied into a mutable list so that it can be edited. For example, three
        // entries with Community hidden give two titles, "A/B".
        val list = NavigationBarEnum.entries.toMutableList()
        if (!communityVisible) {
            list.remove(NavigationBarEnum.Community)
        }
        MainSharjahPoint.enterMainPage(
            SchemeLinkManager.instance.isSchemeOpen(),
            SchemeLinkManager.instance.isLocalPush(),
            list.joinToString("/", transform = NavigationTitleMapper),
            ConfigSwitchHelper.closeStickerPage()
        )
        // 2.预加载 PAG view
        KidsGlideImageLoader.preloadPagView()
    }
}
