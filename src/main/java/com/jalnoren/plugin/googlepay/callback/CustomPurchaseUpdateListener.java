/*
 * Handles purchase updates from the billing client. OK or ITEM_ALREADY_OWNED passes the purchases
 * to GooglePayManager.handlePurchase. USER_CANCELED posts a notifying Fail event, and any other
 * code posts no event. Reporting follows in three parts, each guarded by try/catch: a Firebase
 * analytics event for non-success, an AIO pay result for the first product of the first purchase,
 * and Firebase exception records for unusual combinations of code and state.
 */
package com.jalnoren.plugin.googlepay.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.jalnoren.analytics.aiolos.AiolosAnalysisManager;
import com.jalnoren.analytics.point.subscribe.AioSubscribePoint;
import com.jalnoren.plugin.googlepay.core.GooglePayManager;
import com.jalnoren.plugin.googlepay.util.BillingConvertor;
import com.jalnoren.plugin.googlepay.util.BillingException;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.GooglePayPurchaseResultEvent;

import java.util.List;

public class CustomPurchaseUpdateListener implements PurchasesUpdatedListener {
    /**
     * volatile backs the double-checked lazy creation in getInstance.
     */
    private static volatile CustomPurchaseUpdateListener INSTANCE;

    public static CustomPurchaseUpdateListener getInstance() {
        if (INSTANCE == null) {
            synchronized (CustomPurchaseUpdateListener.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CustomPurchaseUpdateListener();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        KidsLogUtil.d(KidsLogTag.Google_Billing, "[PurchaseUpdate]订阅更新:" + billingResult);
        // ITEM_ALREADY_OWNED counts as success, so an item the user already owns is processed the
        // same way as a new purchase.
        boolean purchaseSuccess = billingResult.getResponseCode() == BillingResponseCode.OK || billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED;
        // Only a user cancel posts a Fail event; other error codes, such as service errors, reach
        // only the reports further down.
        boolean fail = billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED;

        // 支付成功，处理订单
        if (purchaseSuccess) {
            GooglePayManager.getInstance().handlePurchase(billingResult, purchases, true);
        } else if (fail) {
            GooglePayPurchaseResultEvent event = new GooglePayPurchaseResultEvent(GooglePayPurchaseResultEvent.Action.Fail);
            event.setFailureReason(BillingConvertor.code2String(billingResult));
            // Marks the fail event for notification, with the reason text built from the billing
            // result.
            event.setNotify(true);
            KidsRxBus.post(event);
        }

        // firebase上报
        if (!purchaseSuccess) {
            try {
                // Sent only for non-success results, and wrapped so an analytics error cannot stop
                // the reports that follow.
                FirebasePao.getFirebaseAnalysis().sendEvent("billing_pay_result", BillingConvertor.billingPurchaseResult(billingResult, purchases));
            } catch (Exception e) {
                KidsLogUtil.printStackTrace(e);
            }
        }


        // Only the first purchase is examined, and only its first product id is reported.
        Purchase purchase = null;
        try {
            if (purchases != null && !purchases.isEmpty()) {
                purchase = purchases.get(0);
            }
            if (purchase != null) {
                // 上报AIO
                if (!purchaseSuccess || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    // Reports failure when the code was not a success or the state is not
                    // PURCHASED. For example, OK with a PENDING purchase is reported as false,
                    // with a reason made of the code, an underscore and the result.
                    AioSubscribePoint.payResult(purchase.getProducts().get(0), false, billingResult.getResponseCode() + "_" + billingResult);
                } else {
                    AioSubscribePoint.payResult(purchase.getProducts().get(0), true, "");
                }

                // 上报Firebase异常
                if (purchaseSuccess && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    try {
                        // Success with PURCHASED is recorded as an exception only when the code is
                        // not OK, which means ITEM_ALREADY_OWNED.
                        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                            submitReport(billingResult, purchase.getProducts().get(0) + " " + "PURCHASED" + " " + "Fail");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Every failing or non-PURCHASED case that has a purchase is also recorded
                        // as an exception.
                        submitReport(billingResult, purchase.getProducts().get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else { // 没有商品信息
                // Without purchase data, any non-OK code is recorded, user cancels included, with
                // an empty product id.
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    submitReport(billingResult, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one exception message from the language, the business open id, the product id, the
     * response code and the result, then passes it to the Firebase crash recorder.
     */
    private void submitReport(@NonNull BillingResult billingResult, String pid) {
        BillingException nestedException = new BillingException("language =" + UIUtil.getLanguage() + ",boid="
                + AiolosAnalysisManager.getInstance().getBusinessOpenID()
                + ",pid=" + pid + ", " + billingResult.getResponseCode() + "_" + billingResult);
        FirebasePao.crashRecordException(nestedException);

    }
}
