/*
 * Wraps one lazily built Play Billing client in a process-wide singleton that tracks connection
 * state and retries the connection on a growing timer after a disconnect or failed setup. Requests
 * made before the connection is up are parked as one-shot connect callbacks, which rerun the same
 * request once setup succeeds. pay queries a single product, stores its details in
 * GoogleProductManager and launches the purchase through payNew, reporting failures on the RxBus
 * and to analytics. Purchase updates from the client are passed to every registered listener after
 * any invalid token has been added to a blacklist, which buildSubscribeUpdateParam reads.
 * isConnected and isConnecting are written only in startConnect and the two
 * BillingClientStateListener callbacks.
 */
package com.jalnoren.plugin.googlepay.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.jalnoren.analytics.aiolos.AiolosAnalysisManager;
import com.jalnoren.analytics.point.subscribe.AioSubscribePoint;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.plugin.googlepay.callback.ConnectCallBack;
import com.jalnoren.plugin.googlepay.core.task.queryproduct.GoogleTaskQueryProduct;
import com.jalnoren.plugin.googlepay.util.BillingConvertor;
import com.jalnoren.plugin.googlepay.util.BillingException;
import com.jalnoren.plugin.googlepay.callback.CustomSkuDetailsResponseListener;
import com.jalnoren.plugin.googlepay.util.GooglePayUtil;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.service.api.pay.bean.GoogleProductBean;
import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.GooglePayConnectEvent;
import com.jalnoren.utils.rxbus.event.GooglePayPurchaseResultEvent;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyGoogle;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 谷歌支付SDK管理
 */
public class GoogleSDKManager implements BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Starting retry delay. onBillingServiceDisconnected resets retryConnectDelay back to this
     * value.
     */
    private final static long RECONNECTED_DELAY = 15 * 1000; // 重新连接的基本时长15秒
    /**
     * Together with isConnecting, this guards startConnect and startConnectRetry against issuing a
     * second startConnection while one is pending or already established.
     */
    private boolean isConnected = false; // 谷歌支付sdk是否已连接
    private boolean isConnecting = false; // 谷歌支付sdk是否正在连接

    private BillingClient client;

    /**
     * Grows by 10 s each time a timer-driven retry actually starts a connection, giving 15 s, then
     * 25 s, then 35 s. A failed setup does not reset it; only a service disconnect does.
     */
    private long retryConnectDelay = RECONNECTED_DELAY;
    /**
     * Pending one-shot retry timer. It is disposed when a new retry is scheduled, when setup
     * succeeds, or when stopConnect is called while disconnected.
     */
    private Disposable retryConnectDisposable;
    /**
     * Time the current retry timer was scheduled. startConnect(false) refuses to connect until
     * retryConnectDelay has passed since this moment.
     */
    private long retryConnectLastTime;

    /**
     * Feature support answers keyed by feature type. Only a true entry stops isSupport from asking
     * the client again.
     */
    private final Map<String, Boolean> isSupportCacheMap = new HashMap<>();

    /**
     * Notified on every setup result and never removed.
     */
    private final CopyOnWriteArrayList<ConnectCallBack> connectCallBacks = new CopyOnWriteArrayList<>();
    /**
     * Notified on the next setup result only, then cleared. The query methods park their deferred
     * work here.
     */
    private final CopyOnWriteArrayList<ConnectCallBack> connectOnceCallBacks = new CopyOnWriteArrayList<>();
    /**
     * Every listener receives each onPurchasesUpdated call. Unlike the connect callbacks, there is
     * no duplicate or null check here.
     */
    private final List<PurchasesUpdatedListener> purchasesUpdatedListeners = new CopyOnWriteArrayList<>();
    /**
     * Purchase tokens that the client rejected with "Invalid token". buildSubscribeUpdateParam
     * will not offer these tokens as the old purchase.
     */
    private final List<String> blacklistPurchaseToken = new ArrayList<>();

    private boolean hasRegisterInAppMessaging = false;

    private static GoogleSDKManager INSTANCE;

    private GoogleSDKManager() {
    }

    /**
     * The second null check runs under the class lock, so concurrent first callers do not each
     * create an instance.
     */
    public static GoogleSDKManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GoogleSDKManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoogleSDKManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取 client 实例（首次调用时创建）
     */
    private BillingClient getClient() {
        // Built once with the application context so that it outlives any activity. This manager
        // is registered as the purchase listener, and pending purchases are enabled for one-time
        // products.
        if (client == null) {
            client = BillingClient.newBuilder(BBHelper.getAppContext())
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .setListener(this)
                    .build();
        }
        return client;
    }

    /**
     * 构建订阅更新参数
     *
     * @param productId 产品ID
     * @param builder   支付构建参数
     */
    private void buildSubscribeUpdateParam(String productId, BillingFlowParams.Builder builder) {
        // Reads the last saved purchase. The old token is attached only when that purchase is for
        // a different product and its token is not blacklisted. A repeat of the same product, or a
        // rejected token, produces a plain new purchase.
        final GooglePurchaseBean beanOld = KidsSpUtil.get(SpKeyGoogle.GooglePayPurchase, GooglePurchaseBean.class);
        if (beanOld != null && !TextUtils.equals(beanOld.getProductID(), productId)
                && !blacklistPurchaseToken.contains(beanOld.getPurchaseToken())) {
            builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(beanOld.getPurchaseToken())
                    .build());
        }
    }

    /**
     * 开始重新连接
     */
    private void startConnectRetry() {
        // A retry is never scheduled while a connection is up or pending. The callers clear
        // isConnecting before getting here so that this check passes.
        if (isConnected || isConnecting) {
            return;
        }
        if (retryConnectDisposable != null) {
            retryConnectDisposable.dispose();
            retryConnectDisposable = null;
        }
        retryConnectLastTime = System.currentTimeMillis();
        // Fires once after the current delay. For example, with a delay of 15000 the timer calls
        // startConnect(false) about 15 s after retryConnectLastTime, which passes its time check.
        retryConnectDisposable = Observable.timer(retryConnectDelay, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> {
                    KidsLogUtil.d(KidsLogTag.Google_Billing, "开始连接重试，下次间隔:" + retryConnectDelay);
                    // The delay grows only when a connection was really started, not when
                    // startConnect declined.
                    if (startConnect(false)) {
                        retryConnectDelay += 10 * 1000;
                    }
                });
    }

    /**
     * 确认购买结果
     */
    public void acknowledgePurchase(String purchaseToken) {
        // Acknowledges by purchase token. The client's result is ignored here.
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        getClient().acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
        });
    }

    public void addConnectCallBack(ConnectCallBack connectCallBack) {
        // Null callbacks and callbacks already present (compared by equals) are ignored.
        if (connectCallBack != null && !this.connectCallBacks.contains(connectCallBack)) {
            this.connectCallBacks.add(connectCallBack);
        }
    }

    public void addConnectOnceCallBack(ConnectCallBack connectCallBack) {
        // Same duplicate and null rule as the persistent list, which keeps one caller from being
        // queued twice for the next setup.
        if (connectCallBack != null && !this.connectOnceCallBacks.contains(connectCallBack)) {
            this.connectOnceCallBacks.add(connectCallBack);
        }
    }

    /**
     * No duplicate check: a listener added twice receives each update twice.
     */
    public void addPurchaseUpdateListener(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListeners.add(purchasesUpdatedListener);
    }

    /**
     * 是否已连接
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * A true answer is cached for good, while a false or missing answer is asked of the client
     * again each time. For example, a first call that returns false stores false, and the next
     * call queries again and may store true.
     */
    public boolean isSupport(String featureType) {
        Boolean support = isSupportCacheMap.get(featureType);
        if (support == null || !support) {
            support = getClient().isFeatureSupported(featureType).getResponseCode() == BillingClient.BillingResponseCode.OK;
            isSupportCacheMap.put(featureType, support);
        }
        return support;
    }

    @Override
    public void onBillingServiceDisconnected() {
        KidsLogUtil.e(KidsLogTag.Google_Billing, "连接断开");
        // The delay is reset and both flags are cleared before scheduling, otherwise
        // startConnectRetry would return without arming the timer.
        retryConnectDelay = RECONNECTED_DELAY;
        isConnecting = false;
        isConnected = false;
        KidsRxBus.post(new GooglePayConnectEvent(GooglePayConnectEvent.Action.Disconnect));
        startConnectRetry();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Cleared first so that the retry or a later startConnect is not blocked by a stale
        // connecting state.
        isConnecting = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            KidsLogUtil.d(KidsLogTag.Google_Billing, "连接成功");
            // Cancels a pending retry because the connection is now up.
            if (retryConnectDisposable != null) {
                retryConnectDisposable.dispose();
                retryConnectDisposable = null;
            }
            isConnected = true;
            // Each callback is wrapped on its own, so one that throws does not stop the rest from
            // being notified.
            for (ConnectCallBack callBack : connectCallBacks) {
                try {
                    callBack.onConnectSuccess();
                } catch (Exception e) {
                    KidsLogUtil.printStackTrace(e);
                }
            }
            for (ConnectCallBack callBack : connectOnceCallBacks) {
                try {
                    callBack.onConnectSuccess();
                } catch (Exception e) {
                    KidsLogUtil.printStackTrace(e);
                }
            }
            // One-shot callbacks are dropped after notification. Deferred queries rerun inside
            // them see isConnected as true and go straight to the client.
            connectOnceCallBacks.clear();
        } else {
            String err = billingResult.toString();
            KidsLogUtil.e(KidsLogTag.Google_Billing, "连接失败:" + err);
            for (ConnectCallBack callBack : connectCallBacks) {
                try {
                    callBack.onConnectFail(err);
                } catch (Exception e) {
                    KidsLogUtil.printStackTrace(e);
                }
            }
            for (ConnectCallBack callBack : connectOnceCallBacks) {
                try {
                    callBack.onConnectFail(err);
                } catch (Exception e) {
                    KidsLogUtil.printStackTrace(e);
                }
            }
            connectOnceCallBacks.clear();
            // A failed setup leaves both flags false, so the retry timer is armed using the
            // current, not reset, delay.
            startConnectRetry();
            FirebasePao.crashRecordException(new BillingException(
                    "language =" + UIUtil.getLanguage() + ", setup err = " + billingResult));
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A DEVELOPER_ERROR with the debug message "Invalid token" blacklists the first purchase's
        // token. The result is still forwarded to every listener below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            if (TextUtils.equals(billingResult.getDebugMessage(), "Invalid token")) {
                // 无效的token会导致无法升降级
                if (purchases != null && !purchases.isEmpty()) {
                    blacklistPurchaseToken.add(purchases.get(0).getPurchaseToken());
                }
            }
        }
        for (PurchasesUpdatedListener listener : purchasesUpdatedListeners) {
            listener.onPurchasesUpdated(billingResult, purchases);
        }
    }

    /**
     * 通知SDK支付
     *
     * @param productId 谷歌商品ID
     */
    public void pay(String productId, boolean isOldQuery) {
        // Both branches query just this one product. On OK with a non-empty list, the details are
        // stored and payNew is launched only if an in-app offer could be built. In the old-query
        // branch, a null bean or missing offer returns with no failure event, while the new-query
        // branch falls through to failure reporting in that case.
        if (isOldQuery) {
            getInstance().queryProductOld(Collections.singletonList(productId), (oldQueryBillingResult, oldQueryProductDetailsResult) -> {
                if (oldQueryBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !CollectionUtil.isEmpty(oldQueryProductDetailsResult.getProductDetailsList())) {
                    final ProductDetails productDetails = oldQueryProductDetailsResult.getProductDetailsList().get(0);
                    GoogleProductManager.getInstance().getAppProductDetailMap().put(productDetails.getProductId(), productDetails);
                    // 自动打包
                    GoogleProductBean oldQueryBean = GooglePayUtil.buildOnceTimePurchase(productDetails);
                    if (oldQueryBean == null) return;
                    if (oldQueryBean.getInAppOfferBean() != null) {
                        payNew(productDetails);
                    }
                } else {
                    // Failure is broadcast with notify set so that subscribers on the RxBus can
                    // surface it, and the pay track is closed.
                    GooglePayPurchaseResultEvent event = new GooglePayPurchaseResultEvent(GooglePayPurchaseResultEvent.Action.Fail);
                    event.setFailureReason(BillingConvertor.code2String(oldQueryBillingResult));
                    event.setNotify(true);
                    KidsRxBus.post(event);

                    AioSubscribePoint.payTrackAdd("获取商品失败");
                    AioSubscribePoint.payTrackEnd();
                    AioSubscribePoint.payError(productId, "[old]获取套餐失败: " + oldQueryBillingResult.getResponseCode() + ",productCount=" + oldQueryProductDetailsResult.getProductDetailsList().size());
                    try {
                        // The analytics send is wrapped so that an error there cannot escape the
                        // billing callback.
                        FirebasePao.getFirebaseAnalysis().sendEvent("billing_query_result", BillingConvertor.billingQueryResult(oldQueryBillingResult, oldQueryProductDetailsResult));
                    } catch (Exception e) {
                        KidsLogUtil.printStackTrace(e);
                    }
                }
            });
        } else {
            getInstance().queryProductNew(Collections.singletonList(productId), (queryBillingResult, queryProductDetailsResult) -> {
                if (queryBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !CollectionUtil.isEmpty(queryProductDetailsResult.getProductDetailsList())) {
                    final ProductDetails productDetails = queryProductDetailsResult.getProductDetailsList().get(0);
                    // 设置本地数据
                    GoogleProductManager.getInstance().getAppProductDetailMap().put(productDetails.getProductId(), productDetails);
                    // 自动打包
                    GoogleProductBean payBean = GooglePayUtil.buildOnceTimePurchase(productDetails);
                    // 确认有ProductDetails，支付
                    if (payBean != null && payBean.getInAppOfferBean() != null) {
                        payNew(productDetails);
                        return;
                    }
                }
                // An empty result is also reported as a product-empty event tagged with country
                // and language, for example "US_en".
                if (queryProductDetailsResult.getProductDetailsList().isEmpty()) {
                    AioSubscribePoint.productEmpty(UIUtil.getCountry() + "_" + UIUtil.getLanguage(), BillingConvertor.code2String(queryBillingResult));
                }
                GooglePayPurchaseResultEvent event = new GooglePayPurchaseResultEvent(GooglePayPurchaseResultEvent.Action.Fail);
                event.setFailureReason(BillingConvertor.code2String(queryBillingResult));
                event.setNotify(true);
                KidsRxBus.post(event);

                AioSubscribePoint.payTrackAdd("获取商品失败");
                AioSubscribePoint.payTrackEnd();
                AioSubscribePoint.payError(productId, "[new]获取套餐失败: " + queryBillingResult.getResponseCode() + ",productCount=" + queryProductDetailsResult.getProductDetailsList().size());
                try {
                    FirebasePao.getFirebaseAnalysis().sendEvent("billing_query_result", BillingConvertor.billingQueryResult(queryBillingResult, queryProductDetailsResult));
                } catch (Exception e) {
                    KidsLogUtil.printStackTrace(e);
                }
            });
        }
    }

    /**
     * 支付
     *
     * @return 调起谷歌支付是否成功
     */
    public boolean payNew(@NonNull ProductDetails productDetails) {
        // Without a current activity the flow cannot be launched, so this returns false with no
        // log or tracking events. An OK result below only means the purchase UI was started; the
        // outcome arrives later through onPurchasesUpdated.
        if (ActivityManager.getDefault().getCurAct() == null) {
            return false;
        }

        BillingFlowParams.ProductDetailsParams productParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .setIsOfferPersonalized(true);

        BillingResult result = getClient().launchBillingFlow(ActivityManager.getDefault().getCurAct(), builder.build());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            KidsLogUtil.d(KidsLogTag.Google_Billing, "调起谷歌支付成功");
            AioSubscribePoint.payTrackAdd("支付调起成功");
            AioSubscribePoint.payTrackEnd();
            return true;
        } else {
            KidsLogUtil.e(KidsLogTag.Google_Billing, "调起谷歌支付失败：" + result.toString());
            AioSubscribePoint.payTrackAdd("支付调起失败");
            AioSubscribePoint.payTrackEnd();
            // The exception record includes the language, the product id and the business open id
            // so that failures can be grouped.
            FirebasePao.crashRecordException(new BillingException(
                    "language =" + UIUtil.getLanguage() + ",pid=" + productDetails.getProductId() + ",boid=" + AiolosAnalysisManager.getInstance().getBusinessOpenID() + ", pay new err = " + result));
            return false;
        }
    }

    /**
     * Same launch and tracking as payNew, but built from SkuDetails rather than ProductDetails.
     */
    public boolean payOld(SkuDetails skuDetails) {
        Activity activity = ActivityManager.getDefault().getCurAct();
        if (activity == null) {
            return false;
        }
        // 启动付款流程
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setIsOfferPersonalized(true)
                .build();
        BillingResult result = getClient().launchBillingFlow(activity, billingFlowParams);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            KidsLogUtil.d(KidsLogTag.Google_Billing, "调起谷歌支付成功");
            AioSubscribePoint.payTrackAdd("支付调起成功");
            AioSubscribePoint.payTrackEnd();
            return true;
        } else {
            KidsLogUtil.e(KidsLogTag.Google_Billing, "调起谷歌支付失败：" + result.toString());
            AioSubscribePoint.payTrackAdd("支付调起失败");
            AioSubscribePoint.payTrackEnd();
            FirebasePao.crashRecordException(new BillingException("language =" + UIUtil.getLanguage() + ", pay old err = " + result));
            return false;
        }
    }

    /**
     * 查询商品详情
     */
    public void queryProductNew(List<String> productIds, ProductDetailsResponseListener productDetailsResponseListener) {
        // When not connected, registers a one-shot callback that reruns this call after setup,
        // then forces a connection that bypasses the retry delay. If a setup is already pending,
        // startConnect declines, but the callback still fires when that setup finishes. On
        // failure, the listener is never called; only the querying flag of GoogleTaskQueryProduct
        // is cleared.
        if (!isConnected) {
            addConnectOnceCallBack(new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    queryProductNew(productIds, productDetailsResponseListener);
                }

                @Override
                public void onConnectFail(String err) {
                    GoogleTaskQueryProduct.getInstance().setQuerying(false);
                }
            });
            startConnect(true);
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Each id is queried as an in-app (INAPP) product, so subscription ids will not be
        // returned by this query.
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        getClient().queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * 查询商品详情
     */
    public void queryProductOld(List<String> productIds, ProductDetailsResponseListener productDetailsResponseListener) {
        // Same deferral as queryProductNew. The difference is in the response, which is passed
        // through CustomSkuDetailsResponseListener first.
        if (!isConnected) {
            addConnectOnceCallBack(new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    queryProductOld(productIds, productDetailsResponseListener);
                }

                @Override
                public void onConnectFail(String err) {
                    GoogleTaskQueryProduct.getInstance().setQuerying(false);
                }
            });
            startConnect(true);
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // Results are converted to SkuDetails for the shared listener before the caller's listener
        // receives the raw response.
        getClient().queryProductDetailsAsync(queryProductDetailsParams, (result, queryResult) -> {
            CustomSkuDetailsResponseListener.getInstance().onSkuDetailsResponse(result, GooglePayUtil.buildSkuDetails(queryResult.getProductDetailsList()));
            productDetailsResponseListener.onProductDetailsResponse(result, queryResult);
        });
    }

    /**
     * 查询购买结果
     */
    public void queryPurchase(PurchasesResponseListener purchasesResponseListener) {
        // If the deferred connection fails, the caller receives an ERROR result with an empty
        // list, so it is not left waiting.
        if (!isConnected) {
            addConnectOnceCallBack(new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    queryPurchase(purchasesResponseListener);
                }

                @Override
                public void onConnectFail(String err) {
                    purchasesResponseListener.onQueryPurchasesResponse(
                            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(),
                            new ArrayList<>());
                }
            });
            startConnect(true);
            return;
        }
        // Only in-app purchases are returned; subscriptions are handled by queryPurchaseHistory.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        getClient().queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * 查询订阅购买结果
     */
    public void queryPurchaseHistory(PurchaseHistoryResponseListener listener) {
        if (!isConnected) {
            addConnectOnceCallBack(new ConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                    queryPurchaseHistory(listener);
                }

                @Override
                public void onConnectFail(String err) {
                    // Connection failure is answered with ERROR and an empty record list, the same
                    // shape as a successful empty query.
                    listener.onPurchaseHistoryResponse(
                            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(),
                            new ArrayList<>());
                }
            });
            startConnect(true);
            return;
        }
        // Billing 8 has no purchase-history query: the history is answered from the owned SUBS purchases.
        getClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (result, purchases) -> {
            // Each owned subscription is rebuilt as a record from its JSON and signature, and ones
            // whose JSON cannot be parsed are skipped. For example, three purchases with one
            // unparsable yield two records under the original result code.
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            for (Purchase purchase : purchases) {
                try {
                    records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
                } catch (org.json.JSONException ignored) {
                }
            }
            listener.onPurchaseHistoryResponse(result, records);
        });
    }

    /**
     * 注册消息推送渠道
     */
    public void registerInAppMessaging() {
        // The flag is set only after an OK result, so later calls keep trying until one succeeds.
        if (hasRegisterInAppMessaging) {
            return;
        }
        if (!isConnected) {
            // Queues an SdkConnectCallback for the next setup but does not start a connection
            // itself.
            addConnectOnceCallBack(new SdkConnectCallback(this));
            return;
        }
        // Messages are shown on the main activity, and nothing is done while it is missing,
        // finishing or destroyed.
        Activity activity = ActivityManager.getDefault().getMainActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            InAppMessageParams inAppMessageParams =
                    InAppMessageParams.newBuilder()
                            .addAllInAppMessageCategoriesToShow()
                            .build();
            // The in-app message result passed to the listener is read and discarded; only the
            // immediate BillingResult decides success.
            BillingResult billingResult = getClient().showInAppMessages(activity, inAppMessageParams, inAppMessageResult -> inAppMessageResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                hasRegisterInAppMessaging = true;
            }
        } catch (Exception ignore) {
            // 注册失败时忽略，下次调用会再次尝试
        }
    }

    /**
     * Returns true only when startConnection was actually issued. isCustom=true skips the delay
     * check. For example, with retryConnectLastTime at t and a delay of 15000, a non-custom call
     * at t+10000 is refused.
     */
    public boolean startConnect(boolean isCustom) {
        if (isConnecting || isConnected) {
            return false;
        }
        if (!isCustom && System.currentTimeMillis() - retryConnectLastTime < retryConnectDelay) {
            return false;
        }

        KidsLogUtil.d(KidsLogTag.Google_Billing, "开始连接");
        // Set before the asynchronous start so that concurrent calls see a pending connection and
        // return false.
        isConnecting = true;
        getClient().startConnection(this);
        return true;
    }

    /**
     * Only cancels a pending retry timer while disconnected. An established connection and a setup
     * already in progress are left alone.
     */
    public void stopConnect() {
        if (!isConnected) {
            if (retryConnectDisposable != null) {
                retryConnectDisposable.dispose();
                retryConnectDisposable = null;
            }
        }
    }
}
