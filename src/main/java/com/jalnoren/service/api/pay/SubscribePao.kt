/*
 * Static entry points that forward subscription calls to an ISubscribe plugin found by route path,
 * doing nothing when none resolves.
 */
package com.jalnoren.service.api.pay

import android.app.Activity
import androidx.core.util.Consumer
import com.jalnoren.service.api.base.PaoDelegate
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra

object SubscribePao {

    /**
     * Nullable delegated property resolved through PaoDelegate; every method below tolerates null.
     */
    private val plugin: ISubscribe? by PaoDelegate("/Plugin_GoogleSubscribe/Subscribe")

    @JvmStatic
    fun restorePurchase(
        activity: Activity,
        productId: String,
        callback: Consumer<Boolean>? = null
    ) {
        // With no plugin, the callback is never invoked, so callers waiting on it get no result.
        plugin?.restorePurchase(activity, productId, callback)
    }

    @JvmStatic
    fun restorePurchase(
        activity: Activity,
        productIds: List<String>,
        callback: Consumer<Boolean>? = null
    ) {
        plugin?.restorePurchase(activity, productIds, callback)
    }

    /**
     * 设置订阅弹窗，如果有订阅权益则自动关闭
     */
    @JvmStatic
    fun showSubscribePopup(
        activity: Activity,
        extra: SubscribePopupExtra
    ) {
        plugin?.showSubscribePopup(activity, extra)
    }
}
