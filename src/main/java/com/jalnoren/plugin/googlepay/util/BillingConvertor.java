/*
 * Turns Billing Library results into flat string maps for analytics reports and turns response
 * codes into readable labels. Both map builders put the same context fields (language, country,
 * support flag, user and analytics ids, last used product) into a new HashMap on each call, and
 * only the purchase map adds the purchased product ids.
 */
package com.jalnoren.plugin.googlepay.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.jalnoren.analytics.aiolos.AiolosAnalysisManager;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.managers.UserManager;
import com.jalnoren.service.api.pay.GooglePayPao;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.android.base.util.LanguageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingConvertor {
    /**
     * 应用内支付回调埋点
     */
    public static Map<String, String> billingPurchaseResult(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "purchase_result");
        // msg holds the code label and the debug message together, so USER_CANCELED with message
        // "x" gives "USER_CANCELED:x", while debugMessage holds the message alone.
        map.put("msg", code2String(result));
        map.put("debugMessage", result.getDebugMessage());
        map.put("language", LanguageUtil.getLanguage());
        map.put("country", UIUtil.getCountry());

        // Stored as the text "true" or "false" from GooglePayPao, so each report shows which
        // details API was in use.
        map.put("support", String.valueOf(GooglePayPao.isSupportProductDetail()));
        map.put("userId", String.valueOf(UserManager.getUserId()));
        map.put("aioOpenId", AiolosAnalysisManager.getInstance().getAioOpenId());
        map.put("boid", AiolosAnalysisManager.getInstance().getBusinessOpenID());
        // inProduct is whatever AppGlobal holds under LastUseProductId when the map is built.
        map.put("inProduct", AppGlobal.get(AppGlobal.Keys.LastUseProductId));

        // Every product of every purchase is appended, each followed by a comma: purchases [A, B]
        // and [C] give "A,B,C,". A null list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                List<String> products = purchase.getProducts();
                for (String product : products) {
                    sb.append(product).append(",");
                }
            }
        }
        map.put("pids", sb.toString());
        return map;
    }

    /**
     * Builds the same context fields as billingPurchaseResult under the action query_result, with
     * no pids entry.
     */
    public static Map<String, String> billingQueryResult(@NonNull BillingResult result, QueryProductDetailsResult queryList) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "query_result");
        map.put("msg", code2String(result));
        map.put("debugMessage", result.getDebugMessage());
        map.put("language", LanguageUtil.getLanguage());
        map.put("country", UIUtil.getCountry());

        map.put("support", String.valueOf(GooglePayPao.isSupportProductDetail()));
        map.put("userId", String.valueOf(UserManager.getUserId()));
        map.put("aioOpenId", AiolosAnalysisManager.getInstance().getAioOpenId());
        map.put("boid", AiolosAnalysisManager.getInstance().getBusinessOpenID());
        map.put("inProduct", AppGlobal.get(AppGlobal.Keys.LastUseProductId));
        return map;
    }

    /**
     * Maps the nine listed response codes to their constant names and appends a colon and the
     * debug message. Any other code becomes "UNKNOWN:" plus the message, so two different unlisted
     * codes cannot be told apart here.
     */
    public static String code2String(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE:" + debugMessage;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR:" + debugMessage;
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR:" + debugMessage;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED:" + debugMessage;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED:" + debugMessage;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE:" + debugMessage;
            case BillingClient.BillingResponseCode.OK:
                return "OK:" + debugMessage;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE:" + debugMessage;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED:" + debugMessage;
            default:
                return "UNKNOWN:" + debugMessage;
        }
    }

    /**
     * The same mapping for a bare code, without a message: OK gives "OK" and an unlisted code
     * gives "UNKNOWN".
     */
    public static String code2String(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            default:
                return "UNKNOWN";
        }
    }
}
