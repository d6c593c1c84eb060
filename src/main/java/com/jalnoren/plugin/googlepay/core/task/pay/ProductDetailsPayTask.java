/*
 * Pays for a product using the ProductDetails that GoogleProductManager holds under the product
 * id; the order id is not used on this path.
 */
package com.jalnoren.plugin.googlepay.core.task.pay;

import com.android.billingclient.api.ProductDetails;
import com.jalnoren.plugin.googlepay.core.GoogleProductManager;
import com.jalnoren.plugin.googlepay.core.GoogleSDKManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;

/**
 * 支付任务
 */
class ProductDetailsPayTask implements IGoogleTaskPay {

    public ProductDetailsPayTask() {

    }

    @Override
    public boolean startPay(String productId, String orderId) {
        ProductDetails productDetail = (ProductDetails) GoogleProductManager.getInstance().getAppProductDetailMap().get(productId);
        // On a cache miss it logs, hands the id to GoogleSDKManager.pay with false and returns
        // true whatever that call does; a hit goes through payNew.
        if (productDetail == null) {
            KidsLogUtil.e(KidsLogTag.Google_Billing, "未找到商品信息，请求商品信息");
            GoogleSDKManager.getInstance().pay(productId, false);
            return true;
        }
        return GoogleSDKManager.getInstance().payNew(productDetail);
    }
}
