/*
 * Receives results from the older SKU details query. It first clears the querying flag on
 * GoogleTaskQueryProduct. On OK with a non-null list it saves the details through saveSkuDetail
 * and posts QuerySuccess; anything else posts QueryFail. Unlike the product details listener, it
 * has no fallback for unsupported features.
 */
package com.jalnoren.plugin.googlepay.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalnoren.plugin.googlepay.core.GoogleProductManager;
import com.jalnoren.plugin.googlepay.core.task.queryproduct.GoogleTaskQueryProduct;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.GooglePayProductEvent;

import java.util.List;

/**
 * Google支付商品监听回调
 */
public class CustomSkuDetailsResponseListener implements SkuDetailsResponseListener {
    /**
     * volatile makes the double-checked singleton publication in getInstance see a fully
     * constructed instance.
     */
    private static volatile CustomSkuDetailsResponseListener INSTANCE;

    private CustomSkuDetailsResponseListener() {
    }

    public static CustomSkuDetailsResponseListener getInstance() {
        if (INSTANCE == null) {
            synchronized (CustomSkuDetailsResponseListener.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CustomSkuDetailsResponseListener();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
        // Cleared before branching, so a following query is not blocked by this one, whether it
        // succeeded or failed.
        GoogleTaskQueryProduct.getInstance().setQuerying(false);
        // An OK code with a null list still counts as failure and posts QueryFail, so
        // saveSkuDetail never receives null.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
            KidsLogUtil.d(KidsLogTag.Google_Billing, "【旧版Play】商品查询成功");
            GoogleProductManager.getInstance().saveSkuDetail(skuDetailsList);
            KidsRxBus.postSticky(new GooglePayProductEvent(GooglePayProductEvent.Action.QuerySuccess));
        } else {
            KidsLogUtil.e(KidsLogTag.Google_Billing, "【旧版Play】商品查询失败" + billingResult);
            KidsRxBus.postSticky(new GooglePayProductEvent(GooglePayProductEvent.Action.QueryFail));
        }
    }
}
