/*
 * Singleton entry point for product queries that blocks overlapping requests with a querying flag
 * and delegates to a lazily built ProductDetails query task. That task is given a fallback which
 * swaps in the cached SkuDetails task and reruns it with the same ids; the cache-hit paths clear
 * querying through setQuerying.
 */
package com.jalnoren.plugin.googlepay.core.task.queryproduct;

import java.util.List;

/**
 * 商品信息获取任务
 */
public class GoogleTaskQueryProduct implements IGoogleTaskQueryProduct {

    private IGoogleTaskQueryProduct queryProductTask;

    private volatile static GoogleTaskQueryProduct INSTANCE;

    private boolean querying;

    /**
     * Double-checked locking on the volatile INSTANCE yields one shared instance.
     */
    public static GoogleTaskQueryProduct getInstance() {
        if (INSTANCE == null) {
            synchronized (GoogleTaskQueryProduct.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoogleTaskQueryProduct();
                }
            }
        }
        return INSTANCE;
    }

    public void setQuerying(boolean querying) {
        this.querying = querying;
    }

    @Override
    public boolean startQueryProduct(List<String> productIds) {
        // While a query is marked as running, further calls return false and start nothing.
        if (querying) {
            return false;
        }

        if (queryProductTask == null) {
            // 从 ProductDetails 模式 -> SkuDetails 模式切换
            queryProductTask = new ProductDetailsQueryTask(() -> {
                querying = true;
                GoogleTaskQueryProduct.this.queryProductTask = new CachedSkuQueryTask();
                queryProductTask.startQueryProduct(productIds);
            });
        }
        querying = true;
        return queryProductTask.startQueryProduct(productIds);
    }

}
