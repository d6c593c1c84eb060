/*
 * Hands the result of a current-purchases query straight to GooglePayManager.handlePurchase.
 */
package com.jalnoren.plugin.googlepay.callback;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.jalnoren.plugin.googlepay.core.GooglePayManager;

import java.util.List;

/**
 * 查询当前购买的结果：交给 GooglePayManager 校验并处理（非购买更新触发）
 */
public class CustomPurchaseResponseListener implements PurchasesResponseListener {

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
        // The list is passed on as given, even when empty, so the manager still sees the billing
        // result when there are no purchases.
        GooglePayManager.getInstance().handlePurchase(billingResult, purchaseList, false);
    }
}
