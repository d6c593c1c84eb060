/*
 * Connects Google Play billing results to locally stored purchase state and to event-bus
 * notifications. A lazily created singleton registers a purchase-update listener and a connect
 * callback with GoogleSDKManager. The first successful connection starts one purchase query, and
 * every connect attempt posts a success or fail event. handlePurchase takes a billing result and a
 * purchase list, where fromUpdate marks an incremental update. It filters accepted purchases,
 * acknowledges unacknowledged ones, sets per-product unlock flags, saves the last accepted
 * purchase with a timestamp, merges or replaces the cached purchase list, and starts a history
 * query.
 */
package com.jalnoren.plugin.googlepay.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalnoren.analytics.point.subscribe.AioSubscribePoint;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.app.C;
import com.jalnoren.plugin.googlepay.callback.ConnectCallBack;
import com.jalnoren.plugin.googlepay.callback.CustomPurchaseHistoryResponseListener;
import com.jalnoren.plugin.googlepay.callback.CustomPurchaseUpdateListener;
import com.jalnoren.plugin.googlepay.core.task.pay.GoogleTaskPay;
import com.jalnoren.plugin.googlepay.core.task.queryPurchase.GoogleTaskQueryPurchase;
import com.jalnoren.plugin.googlepay.core.task.queryproduct.GoogleTaskQueryProduct;
import com.jalnoren.plugin.googlepay.util.BillingConvertor;
import com.jalnoren.plugin.googlepay.util.GooglePayUtil;
import com.jalnoren.service.api.base.ModuleCallBack;
import com.jalnoren.service.api.color.ColorMainPao;
import com.jalnoren.service.api.pay.GooglePayPao;
import com.jalnoren.service.api.pay.bean.GooglePayInfo;
import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.GooglePayConnectEvent;
import com.jalnoren.utils.rxbus.event.GooglePayPurchaseListEvent;
import com.jalnoren.utils.rxbus.event.GooglePayPurchaseResultEvent;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.sp.key.SpKeyGoogle;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.base.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：GooglePay管理类
 */
public class GooglePayManager {

    private static GooglePayManager INSTANCE;
    /**
     * Set on the first successful connect, so later reconnects do not query purchases again.
     */
    private boolean firstPurchaseInit = false;
    /**
     * Key in a separate preferences file holding the time, in epoch milliseconds, when an accepted
     * purchase was last saved; isOrderEffective reads it.
     */
    private static final String KEY_PURCHASE_INFO_TIME = "gp_purchase_update_time";

    public static GooglePayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GooglePayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GooglePayManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Listener registration sits in the private constructor, so it runs once, on the first
     * getInstance call.
     */
    private GooglePayManager() {
        // 监听订阅更新回调
        GoogleSDKManager.getInstance().addPurchaseUpdateListener(CustomPurchaseUpdateListener.getInstance());
        // 监听链接成功回调
        GoogleSDKManager.getInstance().addConnectCallBack(new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                // 首次链接成功时查询一次
                if (!firstPurchaseInit) {
                    firstPurchaseInit = true;
                    // 获取购买记录
                    startQueryPurchase(false);
                }
                // In-app messaging is registered on every successful connect, reconnects included,
                // while the purchase query above runs only once.
                GoogleSDKManager.getInstance().registerInAppMessaging();
                KidsRxBus.post(new GooglePayConnectEvent(GooglePayConnectEvent.Action.Success));
            }

            @Override
            public void onConnectFail(String message) {
                // The failure message and the current UI language go to analytics before the fail
                // event is posted.
                AioSubscribePoint.connectError(message, UIUtil.getLanguage());
                KidsRxBus.post(new GooglePayConnectEvent(GooglePayConnectEvent.Action.Fail));
            }
        });
    }

    /**
     * 校验商品的解锁权限
     */
    private void checkInAppProductUnlock(List<Purchase> purchaseList, boolean isNotify) {
        // handlePurchase passes only accepted items here, so isPurchase is true for each of them.
        // A purchase with several products sets the flag for all of its ids.
        List<String> inAppPurchasedIds = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            List<String> productIds = purchase.getProducts();
            // 商品是否为解锁状态
            boolean unlock = isPurchase(purchase);
            for (String productId : productIds) {
                KidsLogUtil.d(KidsLogTag.Google_Billing, "已购买商品 = %s state = %s", productId, purchase.getPurchaseState());
                SpCacheUtils.set(SpKey.InAppUnlock, productId, unlock);
                inAppPurchasedIds.add(productId);
            }
        }
        KidsLogUtil.e(KidsLogTag.Google_Billing, "存在解锁商品，上报 %s fromUpdate = %s", inAppPurchasedIds, isNotify);
        // The full configured in-app product list is submitted here; the collected ids are only
        // logged.
        ColorMainPao.submitAppRight(C.InAppProduct.IN_APP_PRODUCTS);
    }

    /**
     * 获取保存的订阅信息，没有订阅时返回null
     */
    @Nullable
    public GooglePurchaseBean getPurchaseInfo(boolean fromUpdate) {
        // Returns the bean stored by savePurchaseInfo, or null when GooglePayPao reports no
        // purchases at all.
        return GooglePayPao.getAllPurchaseList().isEmpty()
                ? null
                : KidsSpUtil.get(SpKeyGoogle.GooglePayPurchase, GooglePurchaseBean.class);
    }

    private long getPurchaseInfoUpdateTime() {
        // Returns 0 when no purchase was ever saved or the key was cleared, and isOrderEffective
        // reads 0 as no effective order.
        return SpUtil.getInstance("Cocos2dxPrefsFile").get(KEY_PURCHASE_INFO_TIME, 0L);
    }

    /**
     * 购买结果处理
     */
    public void handlePurchase(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchaseList, boolean fromUpdate) {
        // Only OK or ITEM_ALREADY_OWNED count as success; for example, USER_CANCELED leaves this
        // false.
        boolean success = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            success = true;
        }

        // Pruning runs only for full results. An update list is merged as a partial set in
        // handlePurchaseList, so it must not remove unlocks for products missing from it. A full
        // call with a null list clears every configured unlock, even when the response code
        // failed.
        if (!fromUpdate) {
            checkInAppProductAvailable(purchaseList);
        }

        // 是否有效订阅
        if (purchaseList != null && success) {
            List<Purchase> inAppPurchaseList = new ArrayList<>();
            // Holds the last accepted item, so when several are accepted, the last one in list
            // order is saved and reported.
            Purchase purchase = null;
            for (Purchase item : purchaseList) {
                // 状态 -> 已支付
                if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Outside test mode, an item whose signature fails is skipped entirely: it is
                    // not acknowledged, unlocked or chosen as the result.
                    if (!KidsAppUtil.isAppTestMode() && !Security.verifyPurchase(item.getOriginalJson(), item.getSignature())) {
                        KidsLogUtil.e(KidsLogTag.Google_Billing, "签名校验不通过");
                        continue;
                    }
                    if (item.isAcknowledged()) {
                        KidsLogUtil.e(KidsLogTag.Google_Billing, "状态：已支付");
                    } else {
                        KidsLogUtil.e(KidsLogTag.Google_Billing, "状态：已支付，订单等待确认");
                        // Acknowledgement is requested by token, and the item is still accepted in
                        // this pass whatever the outcome.
                        GoogleSDKManager.getInstance().acknowledgePurchase(item.getPurchaseToken());
                    }
                    purchase = item;
                } else if (KidsAppUtil.isAppTestMode() && AppGlobal.get(AppGlobal.Keys.DebugGooglePayPendingPass) && item.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // 状态 -> 等待支付
                    KidsLogUtil.e(KidsLogTag.Google_Billing, "状态：待支付, 测试模式下生效");
                    purchase = item;
                }
                // Only the item accepted in this iteration is added.
                if (purchase == item) {
                    inAppPurchaseList.add(purchase);
                }
            }
            // With nothing accepted, handlePurchaseResult gets null, which clears the saved
            // purchase and posts a Fail event. handlePurchaseList still receives the unfiltered
            // list, including pending and skipped items.
            if (purchase == null) {
                KidsLogUtil.e(KidsLogTag.Google_Billing, "状态：无订阅套餐");
            }

            // 解锁内购商品
            checkInAppProductUnlock(inAppPurchaseList, fromUpdate);
            // 已有 或者 有效的支付结果，进行处理
            handlePurchaseResult(billingResult, purchase, fromUpdate);
            // 订阅列表更新
            handlePurchaseList(purchaseList, fromUpdate);
            // 支付记录更新
            startQueryPurchaseHistory();
        } else if (!fromUpdate) {
            // Reached when the response failed or the list is null. Only non-update calls answer,
            // with an empty list event that carries the success flag.
            KidsRxBus.post(new GooglePayPurchaseListEvent(success, new ArrayList<>()));
        }
    }

    /**
     * 校验商品是否可用
     */
    public void checkInAppProductAvailable(@Nullable List<Purchase> purchaseList) {
        // 没有购买记录，全部移除解锁
        if (CollectionUtil.isEmpty(purchaseList)) {
            // A null or empty list removes the unlock flag of every configured in-app product.
            KidsLogUtil.e(KidsLogTag.Google_Billing, "没有套餐，移除解锁");
            for (String inAppId : C.InAppProduct.IN_APP_PRODUCTS) {
                SpCacheUtils.remove(SpKey.InAppUnlock, inAppId);
            }
            return;
        }
        // Copied so that removeAll below leaves the shared constant list untouched.
        List<String> allIds = new ArrayList<>(C.InAppProduct.IN_APP_PRODUCTS);
        List<String> existsIds = new ArrayList<>();
        // 存在可用商品
        for (Purchase purchase : purchaseList) {
            List<String> ids = purchase.getProducts();
            if (!CollectionUtil.isEmpty(ids)) {
                for (String id : ids) {
                    if (allIds.contains(id)) {
                        existsIds.add(id);
                    }
                }
            }
        }
        KidsLogUtil.e(KidsLogTag.Google_Billing, "已付费套餐: %s", existsIds);
        // 移除不存在商品的解锁
        allIds.removeAll(existsIds);
        for (String id : allIds) {
            KidsLogUtil.e(KidsLogTag.Google_Billing, "不存在 %s 移除解锁", id);
            SpCacheUtils.remove(SpKey.InAppUnlock, id);
        }
    }

    /**
     * 清除订单生效
     */
    public void clearOrderEffective() {
        // After deletion, getPurchaseInfoUpdateTime returns 0, so isOrderEffective is false until
        // the next save.
        SpUtil.getInstance("Cocos2dxPrefsFile").delete(KEY_PURCHASE_INFO_TIME);
    }

    /**
     * Update mode merges by order id. Each incoming purchase removes the first cached bean with
     * the same order id, and it is added back only if its state is PURCHASED. Example: cache [o1,
     * o2] and an update with o2 PENDING gives [o1]. Full mode replaces the cache with every
     * purchase, whatever its state.
     */
    private void handlePurchaseList(List<Purchase> purchaseList, boolean isUpdate) {
        if (isUpdate) {
            // 增量更新
            List<GooglePurchaseBean> curPurchases = KidsSpUtil.get(SpKeyGoogle.GooglePayPurchaseList, new TypeToken<List<GooglePurchaseBean>>() {
            }.getType());
            if (curPurchases == null) {
                curPurchases = new ArrayList<>();
            }
            for (Purchase purchase : purchaseList) {
                Iterator<GooglePurchaseBean> iterator = curPurchases.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(iterator.next().getOrderId(), purchase.getOrderId())) {
                        iterator.remove();
                        break;
                    }
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    curPurchases.add(GooglePayUtil.buildPurchaseBean(purchase));
                }
            }
            KidsSpUtil.set(SpKeyGoogle.GooglePayPurchaseList, curPurchases);
            KidsRxBus.post(new GooglePayPurchaseListEvent(true, curPurchases));
        } else {
            // 全部更新
            List<GooglePurchaseBean> curPurchases = new ArrayList<>();
            for (Purchase purchase : purchaseList) {
                curPurchases.add(GooglePayUtil.buildPurchaseBean(purchase));
            }
            KidsSpUtil.set(SpKeyGoogle.GooglePayPurchaseList, curPurchases);
            KidsRxBus.post(new GooglePayPurchaseListEvent(true, curPurchases));
        }
    }

    /**
     * savePurchaseInfo runs first in both branches, so the stored purchase and its timestamp are
     * already current when the event is posted.
     */
    private void handlePurchaseResult(@NonNull BillingResult billingResult, Purchase tempPurchase, boolean isUpdate) {
        savePurchaseInfo(tempPurchase);
        if (tempPurchase != null) {
            setPurchase(true);
            GooglePayPurchaseResultEvent purchaseResultEvent = new GooglePayPurchaseResultEvent(GooglePayPurchaseResultEvent.Action.Success);
            purchaseResultEvent.setNotify(isUpdate);
            // A purchase bean is attached only to update events; full query results post the
            // success event without one.
            purchaseResultEvent.setPurchaseBean(isUpdate ? GooglePayUtil.buildPurchaseBean(tempPurchase) : null);
            KidsRxBus.post(purchaseResultEvent);
        } else {
            setPurchase(false);
            KidsSpUtil.delete(SpKeyGoogle.GooglePayPurchase);
            GooglePayPurchaseResultEvent purchaseResultEvent = new GooglePayPurchaseResultEvent(GooglePayPurchaseResultEvent.Action.Fail);
            // If the response code was OK but no item was accepted, the Fail event carries the
            // converted OK result as its reason.
            purchaseResultEvent.setFailureReason(BillingConvertor.code2String(billingResult));
            purchaseResultEvent.setNotify(isUpdate);
            KidsRxBus.post(purchaseResultEvent);
        }
    }

    /**
     * 校验订阅是否有效
     */
    public boolean isOrderEffective() {
        // Valid for 30 days after the last save, which is 2,592,000,000 ms. The product becomes
        // long only at the final 1000L, after 2,592,000 fits in int.
        long infoTime = getPurchaseInfoUpdateTime();
        if (infoTime == 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // 距离上次购买成功超过30天，清除SP数据
        if (currentTime - infoTime >= 30 * 24 * 60 * 60 * 1000L) {
            clearOrderEffective();
            return false;
        }
        return true;
    }

    /**
     * 保存订阅信息
     */
    private void savePurchaseInfo(Purchase purchase) {
        if (purchase != null) {
            GooglePurchaseBean purchaseBean = GooglePayUtil.buildPurchaseBean(purchase);
            KidsSpUtil.set(SpKeyGoogle.GooglePayPurchase, purchaseBean);
            // Each accepted purchase refreshes the timestamp, which restarts the 30-day window.
            SpUtil.getInstance("Cocos2dxPrefsFile").set(KEY_PURCHASE_INFO_TIME, System.currentTimeMillis());
        } else {
            KidsSpUtil.delete(SpKeyGoogle.GooglePayPurchase);
            clearOrderEffective();
        }
    }

    /**
     * 是否有效订阅
     */
    private boolean isPurchase(Purchase p) {
        // Only when test mode and the debug flag are both on does a PENDING purchase count as
        // valid.
        if (KidsAppUtil.isAppTestMode() && AppGlobal.get(AppGlobal.Keys.DebugGooglePayPendingPass)) {
            // 测试模式下，支持 等待支付通过
            return p.getPurchaseState() == Purchase.PurchaseState.PENDING || p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        } else {
            // 只支持 已支付
            return p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        }
    }

    /**
     * 支付结果
     */
    public boolean isPurchase() {
        // Reads the flag that handlePurchaseResult writes through setPurchase.
        return (boolean) KidsSpUtil.get(SpKeyGoogle.GooglePurchaseState);
    }

    public void setPurchase(boolean purchase) {
        KidsSpUtil.set(SpKeyGoogle.GooglePurchaseState, purchase);
    }

    /**
     * 购买，保存购买信息后直接启动计费界面
     *
     * @param productId       订阅ID
     * @param productType     商品类型
     * @param singleThreadMod 是否单线程模式
     * @param callBack        状态回调.如果为null，则不进行回调
     */
    public void startPay(final String productId, final String productType, final boolean singleThreadMod, @Nullable ModuleCallBack<Boolean> callBack) {
        // The runnable is run at once on the calling thread, so the callback fires before startPay
        // returns. The request is stored under GooglePayInfo before the billing flow is launched.
        Runnable payRunnable = () -> {
            GooglePayInfo payInfo = new GooglePayInfo(productId, productType, singleThreadMod);
            KidsSpUtil.set(SpKeyGoogle.GooglePayInfo, payInfo);
            boolean result = new GoogleTaskPay().startPay(productId, productType, singleThreadMod);
            if (callBack != null) {
                callBack.onResult(result);
            }
        };
        payRunnable.run();
    }

    /**
     * 自动购买，直接启动计费界面.
     *
     * @param productId    订阅ID
     * @param productType  商品类型
     * @param moduleAction 状态回调.如果为null，则不进行回调
     */
    public void startPayAuto(final String productId, final String productType, @Nullable ModuleCallBack<Boolean> moduleAction) {
        // Unlike startPay, no GooglePayInfo is stored before launching.
        Runnable payRunnable = () -> {
            boolean result = new GoogleTaskPay().startPayAuto(productId, productType);
            if (moduleAction != null) {
                moduleAction.onResult(result);
            }
        };
        payRunnable.run();
    }

    /**
     * 查询商品的详细信息
     *
     * @param productId 商品id
     */
    public void startQueryProduct(@NonNull String productId) {
        // Wraps the single id in a one-element list for the product query task.
        GoogleTaskQueryProduct.getInstance().startQueryProduct(Collections.singletonList(productId));
    }

    /**
     * 查询当前购买
     */
    public void startQueryPurchase(boolean isCheckPushAllowed) {
        GoogleTaskQueryPurchase.getInstance().startQueryPurchase(isCheckPushAllowed);
    }

    /**
     * 查询购买记录
     */
    public void startQueryPurchaseHistory() {
        KidsLogUtil.d(KidsLogTag.Google_Billing, "查询订阅历史开始");
        // Results go to the shared history listener singleton, not back to this class.
        GoogleSDKManager.getInstance().queryPurchaseHistory(CustomPurchaseHistoryResponseListener.getInstance());
    }

    /**
     * 商品订阅管理
     */
    public void startSubscribeManage(String productId) {
        Uri uri;
        // A null or empty id opens the general Play subscriptions page. Otherwise the URL carries
        // the id as sku along with this app's package name.
        if (TextUtils.isEmpty(productId)) {
            uri = Uri.parse("https://play.google.com/store/account/subscriptions");
        } else {
            productId = "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + KidsAppUtil.getAppPackageName();
            uri = Uri.parse(productId);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the activity start without depending on an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtil.startActivity(intent);
    }
}
