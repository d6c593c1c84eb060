/*
 * Callback that initialises the ad SDK through AdBasePao with a fixed page label.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.service.api.ad.AdBasePao

/**
 * 初始化广告 SDK。
 */
object InitAdSdkAction : () -> Unit {
    override fun invoke() {
        AdBasePao.initAdSdk("首页")
    }
}
