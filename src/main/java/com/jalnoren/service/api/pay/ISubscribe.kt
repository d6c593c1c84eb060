/*
 * Declares the subscription plugin contract: restore purchases for one or several product ids,
 * report a Boolean result through an optional Consumer, and show a subscribe popup over an
 * Activity.
 */
package com.jalnoren.service.api.pay

import android.app.Activity
import androidx.annotation.AnyThread
import androidx.core.util.Consumer
import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra

/**
 * SubscribePao looks up an implementation by route path and forwards each call to it.
 */
interface ISubscribe : IARouteBaseProvider {

    /**
     * 档期路由id恢复购买状态
     */
    @AnyThread
    fun restorePurchase(
        activity: Activity,
        productId: String,
        callback: Consumer<Boolean>? = null
    )

    /**
     * 多档期路由id恢复购买状态
     */
    @AnyThread
    fun restorePurchase(
        activity: Activity,
        productIds: List<String>,
        callback: Consumer<Boolean>? = null
    )

    /**
     * 设置订阅弹窗，如果有订阅权益则自动关闭
     */
    fun showSubscribePopup(
        activity: Activity,
        extra: SubscribePopupExtra
    )
}
