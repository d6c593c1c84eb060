/*
 * Pays for a product from the SkuDetails cache in GoogleProductManager and launches the purchase
 * through GoogleSDKManager.payOld.
 */
package com.jalnoren.plugin.googlepay.core.task.pay;

import com.android.billingclient.api.SkuDetails;
import com.jalnoren.plugin.googlepay.core.GoogleProductManager;
import com.jalnoren.plugin.googlepay.core.GoogleSDKManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

/**
 * 支付任务
 */
class SkuDetailsPayTask implements IGoogleTaskPay {

    public SkuDetailsPayTask() {

    }

    @Override
    public boolean startPay(String productId, String orderId) {
        SkuDetails productDetail = (SkuDetails) GoogleProductManager.getInstance().getAppSkuDetailMap().get(productId);
        // On a cache miss it calls GoogleSDKManager.pay with true and returns false, whereas the
        // ProductDetails path returns true in the same case.
        if (productDetail == null) {
            KidsLogUtil.e(KidsLogTag.Google_Billing, "未找到商品信息，请求商品信息");
            GoogleSDKManager.getInstance().pay(productId, true);
            return false;
        }
        return GoogleSDKManager.getInstance().payOld(productDetail);
    }
}
