/*
 * Static front for the billing plugin at the GooglePay route. Every wrapper looks the plugin up
 * and checks for null. With no plugin, actions do nothing and booleans come back false. @NonNull
 * collections come back as a new empty ArrayList or HashMap, and @Nullable beans come back null.
 * In that case the callbacks passed to startPay, startPayAuto and restorePurchase are never
 * invoked.
 */
package com.jalnoren.service.api.pay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.service.api.base.ModuleCallBack;
import com.jalnoren.service.api.pay.bean.GoogleProductBean;
import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;
import com.jalnoren.service.api.pay.bean.GoogleSkuDetail;
import com.jalnoren.service.api.pay.bean.GoogleSubscribeOfferBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayPao {

    private GooglePayPao() {
    }

    /**
     * The result is not cached, so a plugin registered later is seen on the next call. The cast
     * throws ClassCastException if an object of another type sits at this route.
     */
    private static IGooglePay getPlugin() {
        return (IGooglePay) ARouteModuleManager.get().getPlugin("/Plugin_GooglePay/GooglePay");
    }

    public static void startConnect() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            plugin.startConnect();
        }
    }

    public static void stopConnect() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            plugin.stopConnect();
        }
    }


    public static boolean isPurchase() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.isPurchase();
        }
        return false;
    }

    /**
     * Passes the fixed feature string "fff" to isSupport and returns the plugin's answer
     * unchanged.
     */
    public static boolean isSupportProductDetail() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.isSupport("fff");
        }
        return false;
    }

    /**
     * False also when no plugin is found, so a missing plugin cannot be told apart from a dropped
     * connection.
     */
    public static boolean isConnect() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.isConnect();
        }
        return false;
    }

    public static boolean isOrderEffective() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.isOrderEffective();
        }
        return false;
    }

    public static void startQueryProduct(@NonNull String purchaseToken) {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            plugin.startQueryProduct(purchaseToken);
        }
    }

    public static void startQueryPurchaseState(boolean shouldConfirmPurchase) {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            plugin.startQueryPurchaseState(shouldConfirmPurchase);
        }
    }

    public static void toGoogleSubscribeManage() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            plugin.toGoogleSubscribeManage();
        }
    }

    /**
     * Each call without a plugin returns a new empty list, so a caller's changes stay local to it.
     * When a plugin exists, its list reference is returned directly.
     */
    @NonNull
    public static List<String> getProductIDList() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getProductIDList();
        }
        return new ArrayList<>();
    }

    @NonNull
    public static List<GoogleProductBean> getAppProductList() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getAppProductList();
        }
        return new ArrayList<>();
    }

    /**
     * Without a plugin this is a new, empty HashMap on each call.
     */
    @NonNull
    public static Map<String, GoogleProductBean> getAllProductMap() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getAllProductMap();
        }
        return new HashMap<>();
    }

    @NonNull
    public static Map<String, GoogleSkuDetail> getAllSkuDetailMap() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getAllSkuDetailMap();
        }
        return new HashMap<>();
    }

    @NonNull
    public static List<GoogleSkuDetail> getSkuDetailList() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getSkuDetailList();
        }
        return new ArrayList<>();
    }

    @NonNull
    public static List<GoogleProductBean> getProductList() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getProductList();
        }
        return new ArrayList<>();
    }

    /**
     * Null both when no plugin is found and when the plugin itself returns null.
     */
    @Nullable
    public static GoogleSubscribeOfferBean getMaxFirstOfferBean() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getMaxFirstOfferBean();
        }
        return null;
    }

    /**
     * isSubscribe is forwarded unchanged. A null result covers both the missing-plugin case and a
     * null plugin result.
     */
    @Nullable
    public static GooglePurchaseBean getPurchase(boolean isSubscribe) {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getPurchase(isSubscribe);
        }
        return null;
    }

    @NonNull
    public static List<GooglePurchaseBean> getPurchaseList() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getPurchaseList();
        }
        return new ArrayList<>();
    }

    @NonNull
    public static List<GooglePurchaseBean> getAllPurchaseList() {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            return plugin.getAllPurchaseList();
        }
        return new ArrayList<>();
    }

    /**
     * Without a plugin the callback is dropped, so a caller waiting on it for a result never hears
     * back. isFirstDiscount is forwarded for the plugin to act on.
     */
    public static void startPay(String productId, String basePriceId, boolean isFirstDiscount, @Nullable ModuleCallBack<Boolean> moduleCallBack) {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            plugin.startPay(productId, basePriceId, isFirstDiscount, moduleCallBack);
        }
    }

    /**
     * Same no-plugin behaviour as startPay: nothing starts and the callback is not called.
     */
    public static void startPayAuto(String basePlanId, String offerId, @Nullable ModuleCallBack<Boolean> moduleCallBack) {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            plugin.startPayAuto(basePlanId, offerId, moduleCallBack);
        }
    }

    /**
     * With no plugin the Consumer is never called, so code that waits on it to end a restore never
     * sees that signal.
     */
    public static void restorePurchase(@NonNull List<String> productIDs, @NonNull Consumer<Boolean> onRestoreSuccessProductIDs) {
        IGooglePay plugin = getPlugin();
        if (plugin != null) {
            plugin.restorePurchase(productIDs, onRestoreSuccessProductIDs);
        }
    }

}
