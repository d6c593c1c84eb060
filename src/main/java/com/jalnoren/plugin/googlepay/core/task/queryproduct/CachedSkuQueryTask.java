package com.jalnoren.plugin.googlepay.core.task.queryproduct;

import com.jalnoren.plugin.googlepay.core.GoogleProductManager;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.GooglePayProductEvent;

import java.util.List;
import java.util.Map;

/**
 * 缓存 sku 查询任务
 */
class CachedSkuQueryTask implements IGoogleTaskQueryProduct {

    /**
     * Finishes at once from the SkuDetails cache. It clears querying, posts QuerySuccess and
     * returns false. An empty cache clears querying, posts QueryFail and returns true.
     */
    @Override
    public boolean startQueryProduct(List<String> productIds) {
        Map queryMap = GoogleProductManager.getInstance().getAppSkuDetailMap();
        if (!queryMap.isEmpty()) {
            GoogleTaskQueryProduct.getInstance().setQuerying(false);
            KidsRxBus.postSticky(new GooglePayProductEvent(GooglePayProductEvent.Action.QuerySuccess));
            return false;
        }
        GoogleTaskQueryProduct.getInstance().setQuerying(false);
        KidsRxBus.postSticky(new GooglePayProductEvent(GooglePayProductEvent.Action.QueryFail));
        return true;
    }
}
