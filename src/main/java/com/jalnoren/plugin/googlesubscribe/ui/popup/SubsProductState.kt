/*
 * Sealed result of loading the subscription product config: refresh, unavailable, none, or success
 * carrying the ProductItem.
 */
package com.jalnoren.plugin.googlesubscribe.ui.popup

import com.jalnoren.plugin.googlesubscribe.bean.ProductItem

/**
 * 商品配置获取结果
 */
sealed interface SubsProductState {
    data object Refresh : SubsProductState
    data object Unavailable : SubsProductState
    data class Success(val item: ProductItem) : SubsProductState
    data object None : SubsProductState
}
