/*
 * Implements the IGooglePay service by forwarding most calls to the GooglePayManager,
 * GoogleProductManager and GoogleSDKManager singletons, and by reading the purchase lists kept in
 * shared preferences. Its lifecycle runs through ARouteProviderHelper in init, permissionAgreeInit
 * and release. Showing the home page starts the billing connection and registers in-app messaging.
 * Two methods do their own work: getMaxFirstOfferBean scans every product offer for the highest
 * first-offer percent. restorePurchase queries current purchases, sets an unlock flag in the cache
 * for each requested product that is purchased and acknowledged, then submits all unlocked in-app
 * products.
 */
package com.jalnoren.plugin.googlepay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import app.arouter.helper.ARouteProviderHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalnoren.app.C;
import com.jalnoren.plugin.googlepay.callback.CustomPurchaseResponseListener;
import com.jalnoren.plugin.googlepay.core.GooglePayManager;
import com.jalnoren.plugin.googlepay.core.GoogleProductManager;
import com.jalnoren.plugin.googlepay.core.GoogleSDKManager;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.service.api.base.ModuleCallBack;
import com.jalnoren.service.api.color.ColorMainPao;
import com.jalnoren.service.api.pay.IGooglePay;
import com.jalnoren.service.api.pay.bean.GoogleProductBean;
import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;
import com.jalnoren.service.api.pay.bean.GoogleSkuDetail;
import com.jalnoren.service.api.pay.bean.GoogleSubscribeOfferBean;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKey;
import com.jalnoren.utils.sp.key.SpKeyGoogle;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.base.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Router lookups for this provider must use exactly this path string.
 */
@Route(path = "/Plugin_GooglePay/GooglePay")
public class PluginGooglePay implements IGooglePay {
    @Override
    public Map<String, GoogleProductBean> getAllProductMap() {
        return GoogleProductManager.getInstance().getAllProductMap();
    }

    @Override
    public List<GooglePurchaseBean> getAllPurchaseList() {
        // Loads the stored history list and then appends the stored current purchase list, so
        // history entries come first. Nothing removes duplicates: with 2 history entries and 1
        // current entry that repeats one of them, the result holds 3 entries.
        List<GooglePurchaseBean> cachedPurchaseList = (List<GooglePurchaseBean>) KidsSpUtil.get(SpKeyGoogle.GooglePayPurchaseHistoryList, new TypeToken<List<GooglePurchaseBean>>() {
        }.getType());
        // A missing preference yields null, so a fresh list is created; the caller never gets null
        // and addAll below has a target.
        if (cachedPurchaseList == null) {
            cachedPurchaseList = new ArrayList<>();
        }
        List<GooglePurchaseBean> purchaseList = (List<GooglePurchaseBean>) KidsSpUtil.get(SpKeyGoogle.GooglePayPurchaseList, new TypeToken<List<GooglePurchaseBean>>() {
        }.getType());
        if (purchaseList != null && !purchaseList.isEmpty()) {
            cachedPurchaseList.addAll(purchaseList);
        }
        return cachedPurchaseList;
    }

    @Override
    public Map<String, GoogleSkuDetail> getAllSkuDetailMap() {
        return GoogleProductManager.getInstance().getAllSkuDetailMap();
    }

    @Override
    public List<GoogleProductBean> getAppProductList() {
        return GoogleProductManager.getInstance().getAppProductList();
    }

    @Nullable
    @Override
    public GoogleSubscribeOfferBean getMaxFirstOfferBean() {
        List<GoogleProductBean> googleProductBeanList = getProductList();
        // An empty or null product list returns null before any offer is examined.
        if (CollectionUtil.isEmpty(googleProductBeanList)) {
            return null;
        }
        // Because maxPercent starts at 0 and the test is strictly greater, an offer must beat 0 to
        // be chosen, and null is returned when no offer does. Ties keep the earlier offer:
        // percents 0.3, 0.5, 0.5 select the second offer.
        float maxPercent = 0f;
        GoogleSubscribeOfferBean maxOfferBean = null;
        for (GoogleProductBean googleProductBean : googleProductBeanList) {
            for (GoogleSubscribeOfferBean offerBean : googleProductBean.getOfferList()) {
                float percent = offerBean.countFirstOfferPercent();
                if (percent > maxPercent) {
                    maxPercent = percent;
                    maxOfferBean = offerBean;
                    KidsLogUtil.d(KidsLogTag.Google_Billing, "首购优惠最大百分比：" + googleProductBean.getTitle() + "=" + percent);
                }
            }
        }
        return maxOfferBean;
    }

    @Override
    public List<String> getProductIDList() {
        return GoogleProductManager.getInstance().getProductIDList();
    }

    @Override
    public List<GoogleProductBean> getProductList() {
        return GoogleProductManager.getInstance().getProductList();
    }

    @Override
    public GooglePurchaseBean getPurchase(boolean autoFilter) {
        return GooglePayManager.getInstance().getPurchaseInfo(autoFilter);
    }

    @Override
    public List<GooglePurchaseBean> getPurchaseList() {
        // Returns only the current purchase list, without history, and an empty list instead of
        // null when nothing is stored.
        List<GooglePurchaseBean> purchaseList = (List<GooglePurchaseBean>) KidsSpUtil.get(SpKeyGoogle.GooglePayPurchaseList, new TypeToken<List<GooglePurchaseBean>>() {
        }.getType());
        if (purchaseList == null) {
            purchaseList = new ArrayList<>();
        }
        return purchaseList;
    }

    @Override
    public List<GoogleSkuDetail> getSkuDetailList() {
        return GoogleProductManager.getInstance().getSkuDetailList();
    }

    @Override
    public void init(Context context) {
        // Hands this provider and the context to the router helper; permissionAgreeInit and
        // release go through the same helper for the later lifecycle steps.
        ARouteProviderHelper.initProvider(this, context);
    }

    @Override
    public boolean isConnect() {
        return GoogleSDKManager.getInstance().isConnected();
    }

    @Override
    public boolean isOrderEffective() {
        return GooglePayManager.getInstance().isOrderEffective();
    }

    @Override
    public boolean isPurchase() {
        return GooglePayManager.getInstance().isPurchase();
    }

    @Override
    public boolean isSupport(String feature) {
        return GoogleSDKManager.getInstance().isSupport(feature);
    }

    @Override
    public void onHomePageShow(boolean show) {
        // Only showing the home page connects billing and registers in-app messaging; hiding it
        // does nothing.
        if (show) {
            startConnect();
            GoogleSDKManager.getInstance().registerInAppMessaging();
        }
    }

    @Override
    public void permissionAgreeInit() {
        ARouteProviderHelper.onProviderReady(this);
    }

    @Override
    public void release() {
        ARouteProviderHelper.releaseProvider(this);
    }

    @Override
    public void restorePurchase(@NonNull List<String> productList, @NonNull Consumer<Boolean> consumer) {
        // An empty request answers false at once, with no billing query.
        if (productList.isEmpty()) {
            consumer.accept(false);
            return;
        }
        GoogleSDKManager.getInstance()
                .queryPurchase(new CustomPurchaseResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                        // The base listener's handling runs first, before this method checks the
                        // purchases.
                        super.onQueryPurchasesResponse(billingResult, purchaseList);
                        boolean hasPurchased = false;
                        for (Purchase purchase : purchaseList) {
                            // Only purchases that are both PURCHASED and acknowledged count, so
                            // pending or unacknowledged purchases never unlock anything here.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged()) {
                                for (String productId : purchase.getProducts()) {
                                    if (productList.contains(productId)) {
                                        // Each matching product id gets its own true flag under
                                        // InAppUnlock. Flags are only ever set here, never
                                        // cleared, so earlier unlocks stay in place.
                                        SpCacheUtils.set(SpKey.InAppUnlock, productId, true);
                                        hasPurchased = true;
                                    }
                                }
                            }
                        }
                        if (hasPurchased) {
                            // The submitted list is built from every id in IN_APP_PRODUCTS whose
                            // flag is true, so products unlocked earlier are sent again along with
                            // this query's matches. The submission happens only when this query
                            // matched at least one product.
                            List<String> unlockProductList = new ArrayList<>();
                            for (String s : C.InAppProduct.IN_APP_PRODUCTS) {
                                if ((Boolean) SpCacheUtils.get(SpKey.InAppUnlock, s)) {
                                    unlockProductList.add(s);
                                }
                            }
                            KidsLogUtil.d(KidsLogTag.Google_Billing, "恢复订阅，products = %s", unlockProductList);
                            ColorMainPao.submitAppRight(unlockProductList);
                        }
                        // The consumer is called from inside the query callback. It receives true
                        // only when this query itself found a requested product.
                        consumer.accept(hasPurchased);
                    }
                });
    }

    @Override
    public void startConnect() {
        // The returned instance is unused; the call only obtains the pay manager before the SDK
        // connection starts.
        GooglePayManager.getInstance();
        GoogleSDKManager.getInstance().startConnect(false);
        // Records the current app language as a Firebase custom key on every connect.
        FirebasePao.setCustomKey("用户-语言", LanguageUtil.getLanguage());
    }

    @Override
    public void startPay(String productId, String offerId, boolean oneTime, @Nullable ModuleCallBack<Boolean> moduleCallBack) {
        GooglePayManager.getInstance().startPay(productId, offerId, oneTime, moduleCallBack);
    }

    @Override
    public void startPayAuto(String subscribeId, String offerTokenId, @Nullable ModuleCallBack<Boolean> moduleCallBack) {
        GooglePayManager.getInstance().startPayAuto(subscribeId, offerTokenId, moduleCallBack);
    }

    @Override
    public void startQueryProduct(@NonNull String bySource) {
        GooglePayManager.getInstance().startQueryProduct(bySource);
    }

    @Override
    public void startQueryPurchaseState(boolean force) {
        // The force flag goes through unchanged to the pay manager's purchase query.
        GooglePayManager.getInstance().startQueryPurchase(force);
    }

    @Override
    public void stopConnect() {
        // Only the SDK connection is stopped; the pay and product managers are not touched.
        GoogleSDKManager.getInstance().stopConnect();
    }

    @Override
    public void toGoogleSubscribeManage() {
        // An empty id opens the general subscriptions page.
        GooglePayManager.getInstance().startSubscribeManage("");
    }

}
