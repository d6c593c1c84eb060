/*
 * Handles purchase history query results. On OK it turns each record into a GooglePurchaseBean
 * through GooglePayUtil.buildPurchaseBean and stores the whole list under
 * GooglePayPurchaseHistoryList, the same key PluginGooglePay.getAllPurchaseList reads first. A
 * failed query only logs and leaves the stored list unchanged.
 */
package com.jalnoren.plugin.googlepay.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.jalnoren.plugin.googlepay.util.GooglePayUtil;
import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyGoogle;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询订阅历史的回调
 */
public class CustomPurchaseHistoryResponseListener implements PurchaseHistoryResponseListener {
    /**
     * volatile keeps the double-checked singleton in getInstance visible to other threads only
     * once fully built.
     */
    private static volatile CustomPurchaseHistoryResponseListener INSTANCE;

    private CustomPurchaseHistoryResponseListener() {
    }

    public static CustomPurchaseHistoryResponseListener getInstance() {
        if (INSTANCE == null) {
            synchronized (CustomPurchaseHistoryResponseListener.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CustomPurchaseHistoryResponseListener();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            KidsLogUtil.d(KidsLogTag.Google_Billing, "查询订阅历史成功：" + (purchaseHistoryRecords == null ? "无" : (purchaseHistoryRecords.size() + "个")));
            List<GooglePurchaseBean> googlePurchaseBeans = new ArrayList<>();
            // A null record list is treated as empty, so the stored value becomes an empty list
            // and not null.
            if (purchaseHistoryRecords != null) {
                for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
                    GooglePurchaseBean googlePurchaseBean = GooglePayUtil.buildPurchaseBean(record);
                    googlePurchaseBeans.add(googlePurchaseBean);
                }
            }
            KidsLogUtil.d(KidsLogTag.Google_Billing, "查询订阅历史成功：" + KidsGsonUtil.toJsonInLog(googlePurchaseBeans));
            // Overwrites the previous history entirely, so a successful query with no records
            // clears any older stored history.
            KidsSpUtil.set(SpKeyGoogle.GooglePayPurchaseHistoryList, googlePurchaseBeans);
        } else {
            // The earlier stored history stays in place on failure, so readers keep seeing the
            // last successful result.
            KidsLogUtil.d(KidsLogTag.Google_Billing, "查询订阅历史失败：" + billingResult);
        }
    }
}
