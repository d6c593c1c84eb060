/*
 * Receives product details query results: it first clears the querying flag on
 * GoogleTaskQueryProduct, then picks one of three outcomes. On OK it saves the details into
 * GoogleProductManager and posts QuerySuccess. On FEATURE_NOT_SUPPORTED it runs the registered
 * fallback, if there is one. Every other case posts QueryFail.
 */
package com.jalnoren.plugin.googlepay.callback;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.jalnoren.plugin.googlepay.core.GoogleProductManager;
import com.jalnoren.plugin.googlepay.core.task.queryproduct.GoogleTaskQueryProduct;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.GooglePayProductEvent;

/**
 * Google支付商品监听回调
 */
public class CustomProductDetailsResponseListener implements ProductDetailsResponseListener {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CustomProductDetailsResponseListener INSTANCE;
    /**
     * Fallback run on FEATURE_NOT_SUPPORTED; while it is null, that code takes the failure branch
     * instead.
     */
    private Runnable unSupportRunnable;

    private CustomProductDetailsResponseListener() {
    }

    public static CustomProductDetailsResponseListener getInstance() {
        if (INSTANCE == null) {
            synchronized (CustomProductDetailsResponseListener.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CustomProductDetailsResponseListener();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
        // The flag is cleared before branching, so a new query may start whatever the outcome.
        GoogleTaskQueryProduct.getInstance().setQuerying(false);
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            KidsLogUtil.d(KidsLogTag.Google_Billing, "商品查询成功");
            GoogleProductManager.getInstance().saveProductDetail(queryProductDetailsResult.getProductDetailsList());
            KidsRxBus.postSticky(new GooglePayProductEvent(GooglePayProductEvent.Action.QuerySuccess));
        } else if (billingResult.getResponseCode() == BillingResponseCode.FEATURE_NOT_SUPPORTED && unSupportRunnable != null) {
            // When the fallback runs, no product event is posted, so listeners waiting for
            // QuerySuccess or QueryFail hear nothing from this response.
            unSupportRunnable.run();
        } else {
            KidsLogUtil.e(KidsLogTag.Google_Billing, "商品查询失败:" + billingResult);
            KidsRxBus.postSticky(new GooglePayProductEvent(GooglePayProductEvent.Action.QueryFail));
        }

    }

    /**
     * Replaces any earlier fallback; passing null sends later not-supported results to the
     * QueryFail branch.
     */
    public void setUnSupportRunnable(Runnable runnable) {
        this.unSupportRunnable = runnable;
    }
}
