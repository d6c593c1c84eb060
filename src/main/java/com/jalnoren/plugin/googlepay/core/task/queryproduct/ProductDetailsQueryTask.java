/*
 * Answers a product query from the cached ProductDetails map when it can, and otherwise sends it
 * to GoogleSDKManager.queryProductNew with the shared response listener. A return of false means
 * it finished from the cache, and true means a request was sent.
 */
package com.jalnoren.plugin.googlepay.core.task.queryproduct;

import com.jalnoren.plugin.googlepay.callback.CustomProductDetailsResponseListener;
import com.jalnoren.plugin.googlepay.core.GoogleProductManager;
import com.jalnoren.plugin.googlepay.core.GoogleSDKManager;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.GooglePayProductEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 新版商品信息查询任务
 */
class ProductDetailsQueryTask implements IGoogleTaskQueryProduct {

    /**
     * 下一个要执行的任务对象
     */
    private Runnable unSupportRunnable;

    /**
     * nextTask is handed to the listener before each network query; GoogleTaskQueryProduct passes
     * a switch to the cached SkuDetails task.
     */
    public ProductDetailsQueryTask(Runnable nextTask) {
        this.unSupportRunnable = nextTask;
    }

    @Override
    public boolean startQueryProduct(List<String> productIds) {
        Map queryMap = GoogleProductManager.getInstance().getAppProductDetailMap();
        if (!queryMap.isEmpty()) {
            // 已缓存的商品中包含本次请求的商品时直接返回
            boolean ok = false;
            // One shared id is enough: with request [a, b] and cache {b}, it counts as a hit even
            // though a is not cached.
            for (String productId : (Set<String>) queryMap.keySet()) {
                if (productIds.contains(productId)) {
                    ok = true;
                    break;
                }
            }

            if (ok) {
                GoogleTaskQueryProduct.getInstance().setQuerying(false);
                KidsRxBus.postSticky(new GooglePayProductEvent(GooglePayProductEvent.Action.QuerySuccess));
                return false;
            }
        }

        // The listener is a singleton, so its fallback is set again right before each query.
        CustomProductDetailsResponseListener.getInstance().setUnSupportRunnable(unSupportRunnable);
        GoogleSDKManager.getInstance().queryProductNew(productIds, CustomProductDetailsResponseListener.getInstance());
        return true;
    }
}
