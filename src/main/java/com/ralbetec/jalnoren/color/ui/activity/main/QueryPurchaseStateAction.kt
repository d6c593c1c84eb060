/*
 * Callback that starts a purchase-state query through GooglePayPao with its flag set to true.
 */
package com.ralbetec.jalnoren.color.ui.activity.main

import com.jalnoren.service.api.pay.GooglePayPao

/**
 * 查询购买状态。
 */
object QueryPurchaseStateAction : () -> Unit {
    override fun invoke() {
        // 查询购买状态
        GooglePayPao.startQueryPurchaseState(true)
    }
}
