/*
 * Lists the bottom navigation tabs in display order, each pairing a normal and a selected
 * drawable, a display title and the Fragment class to show for that tab, plus a reverseBackground
 * flag that defaults to false.
 */
package com.ralbetec.jalnoren.color.ui.view.navigation

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.jalnoren.plugin.color.R
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainCommunityFragment
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainDiyFragment
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainFragment
import com.ralbetec.jalnoren.color.ui.activity.main.fragment.ColorMainSettingFragment

/**
 * 底部bar数据类型
 *
 * @property iconRes Int
 * @property iconResSelected Int
 * @property title String
 * @property fragmentClass Class<out Fragment>
 */
enum class NavigationBarEnum(
    @DrawableRes val iconRes: Int,
    @DrawableRes val iconResSelected: Int,
    val title: String,
    val fragmentClass: Class<out Fragment>,
    val reverseBackground: Boolean = false
) {
    /**
     * Main is declared first, so its ordinal is 0 and it comes first in values().
     */
    Main(R.drawable.color_ic_nav_home, R.drawable.color_ic_nav_home_s, "首页", ColorMainFragment::class.java),
    Diy(R.drawable.color_ic_nav_diy, R.drawable.color_ic_nav_diy_s, "DIY模块", ColorMainDiyFragment::class.java),
    /**
     * Community and Setting are the only entries that pass true for reverseBackground; Main and
     * Diy keep the default false.
     */
    Community(R.drawable.color_ic_nav_community, R.drawable.color_ic_nav_community_s, "社区", ColorMainCommunityFragment::class.java, true),
    Setting(R.drawable.color_ic_nav_setting, R.drawable.color_ic_nav_setting_s, "设置", ColorMainSettingFragment::class.java, true),
}
