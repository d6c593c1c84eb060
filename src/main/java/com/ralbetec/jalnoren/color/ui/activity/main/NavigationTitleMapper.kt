/*
 * Maps a navigation entry to its title; EnterMainPageAction uses it as the transform when it joins
 * the titles for analytics.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.ralbetec.jalnoren.color.ui.view.navigation.NavigationBarEnum

/**
 * 导航标题映射，用于进入首页埋点。
 * 输入导航枚举，返回标题 CharSequence。
 */
object NavigationTitleMapper : (NavigationBarEnum) -> CharSequence {
    override fun invoke(it: NavigationBarEnum) = it.title
}
