/*
 * Connects the Google subscription screens to the payment layer: it shows subscribe popups,
 * restores purchases and reacts to purchase-result events. init registers a bus listener that
 * passes notifying GooglePayPurchaseResultEvents to onSubscribeResult, which records analytics and
 * shows a success or failure popup on the current activity. In test mode, init also registers
 * debug actions that open each popup directly. Both restorePurchase overloads call GooglePayPao
 * and end in onRestorePurchaseResult. Failure popups offer a retry or close button, plus a contact
 * button that opens the service page after VerifyPao's callback runs.
 */
package com.jalnoren.plugin.googlesubscribe;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.analytics.point.ad.AioAdPoint;
import com.jalnoren.analytics.point.purchase.PurchasePoint;
import com.jalnoren.analytics.point.subscribe.AioSubscribePoint;
import com.jalnoren.analytics.sharjah.point.PurchaseSharjahPoint;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.plugin.googlesubscribe.R;
import com.jalnoren.plugin.googlesubscribe.ui.popup.SubsCommonPopup;
import com.jalnoren.plugin.googlesubscribe.ui.popup.SubscribePopup;
import com.jalnoren.plugin.googlesubscribe.ui.popup.SubscribeRewardPopup;
import com.jalnoren.service.api.ad.AdBasePao;
import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;
import com.jalnoren.service.api.pay.GooglePayPao;
import com.jalnoren.service.api.pay.ISubscribe;
import com.jalnoren.service.api.pay.bean.GooglePayInfo;
import com.jalnoren.service.api.pay.bean.GoogleProductBean;
import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;
import com.jalnoren.service.api.pay.bean.SubscribePopupExtra;
import com.jalnoren.service.api.verify.VerifyPao;
import com.jalnoren.service.api.webview.WebViewManager;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;
import com.jalnoren.utils.rxbus.event.GooglePayPurchaseResultEvent;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyGoogle;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.util.ActivityUtils;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import app.arouter.helper.ARouteProviderHelper;

@Route(path = "/Plugin_GoogleSubscribe/Subscribe")
public class PluginGoogleSubscribe implements ISubscribe, IARouteBaseProvider {
    /**
     * Scans the cached product list in order and returns the first bean whose id equals productId
     * under TextUtils.equals, where null equals null, or returns null when nothing matches.
     */
    @Nullable
    private GoogleProductBean findProductBean(String productId) {
        List<GoogleProductBean> list = GooglePayPao.getProductList();
        for (GoogleProductBean productBean : list) {
            if (TextUtils.equals(productId, productBean.getId())) {
                return productBean;
            }
        }
        return null;
    }

    /**
     * The consumer is told the result first, even when the activity is gone, so callers get an
     * answer whether or not a popup can be shown.
     */
    private void onRestorePurchaseResult(boolean success, @NonNull Activity activity, @Nullable Consumer<Boolean> consumer) {
        if (consumer != null) {
            // The consumer is posted to the main thread, because the restore callback may arrive
            // on another thread.
            KidsThreadUtil.executeMain(() -> consumer.accept(success));
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (success) {
            SubsCommonPopup.showRestorePurchaseSuccess(activity);
        } else {
            // On failure, the first button only dismisses the popup and the second leads to
            // contact support. The message depends on the connection: if GooglePayPao is
            // connected, the popup says no purchase was found; otherwise it shows a generic
            // failure.
            SubsCommonPopup.showRestorePurchaseFailure(
                    activity,
                    popup -> {
                        popup.dismiss();
                        return Unit.INSTANCE;
                    },
                    popup -> {
                        // Dismissing the popup and opening the browser are handed to
                        // VerifyPao.showOnSuccess as a callback, so the popup stays open until
                        // that callback runs.
                        VerifyPao.showOnSuccess(() -> {
                            popup.dismiss();
                            String titleKey = BBModuleManager.getContext().getString(R.string.rb_contact);
                            WebViewManager.get().openPbcBrowser(
                                    UrlUtil.getServiceUrl(),
                                    titleKey,
                                    true,
                                    true);
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    },
                    GooglePayPao.isConnect() ? R.string.subscribe_popup_restore_purchase_no_found
                            : R.string.subscribe_popup_restore_purchase_failure);
        }
    }

    @Override
    public void init(Context context) {
        // Events whose isNotify is false are ignored, so only notifying results produce analytics
        // and popups.
        KidsRxBus.register(this, GooglePayPurchaseResultEvent.class, event -> {
            if (!event.isNotify()) {
                return;
            }
            onSubscribeResult(event, event.getPurchaseBean());
        });

        if (KidsAppUtil.isAppTestMode()) {
            // Debug hook: the string sent on DEBUG_ACTION picks which popup to open on the current
            // live activity, and an unrecognised string does nothing.
            KidsRxBus.<String>registerMain(this, KidsEvent.DEBUG_ACTION, data ->
                ActivityManager.getDefault().whenCurActAlive(activity -> {
                    switch (data) {
                        case "show_purchase_popup":
                            // The debug popups use a fixed product id, so they do not depend on a
                            // real scene.
                            new SubscribePopup(activity,
                                    new SubscribePopupExtra("princess_stylestudio")).show();
                            break;
                        case "show_purchase_reward_popup":
                            new SubscribeRewardPopup(activity,
                                    new SubscribePopupExtra("princess_stylestudio")).show();
                            break;
                        case "show_re_purchase_success_popup":
                            SubsCommonPopup.showRestorePurchaseSuccess(activity);
                            break;
                        case "show_re_purchase_fail_popup":
                            SubsCommonPopup.showRestorePurchaseFailure(
                                    activity,
                                    popup -> {
                                        popup.dismiss();
                                        return Unit.INSTANCE;
                                    },
                                    popup -> {
                                        popup.dismiss();
                                        return Unit.INSTANCE;
                                    });
                            break;
                        case "show_purchase_success_popup":
                            SubsCommonPopup.showPurchaseSuccess(activity);
                            break;
                        case "show_purchase_fail_popup":
                            SubsCommonPopup.showPurchaseFailure(
                                    activity,
                                    popup -> {
                                        popup.dismiss();
                                        return Unit.INSTANCE;
                                    },
                                    popup -> {
                                        popup.dismiss();
                                        return Unit.INSTANCE;
                                    });
                            break;
                    }
                })
            );
        }
    }

    @Override
    public void permissionAgreeInit() {
        ARouteProviderHelper.onProviderReady(this);
    }

    /**
     * Only the Success and Fail actions are handled; any other action falls through both checks
     * and does nothing.
     */
    private void onSubscribeResult(GooglePayPurchaseResultEvent event, GooglePurchaseBean purchaseBean) {
        GooglePayPurchaseResultEvent.Action action = event.getAction();
        if (action == GooglePayPurchaseResultEvent.Action.Success) {
            KidsLogUtil.releaseLogI("【Banner订阅】订阅成功");
            // A null purchase still records success analytics, but with an empty product id.
            String productId = purchaseBean == null ? "" : purchaseBean.getProductID();
            PurchasePoint.purchasePopupSuccess(productId);
            PurchaseSharjahPoint.success(productId);
            // paySuccess fires only when the product is in the cached list; its tag stays null if
            // the product has no first offer.
            GoogleProductBean productBean = purchaseBean == null ? null : this.findProductBean(purchaseBean.getProductID());
            if (productBean != null) {
                String tag = null;
                if (productBean.getFirstOfferBean() != null) {
                    tag = productBean.getFirstOfferBean().getTagString();
                }
                AioSubscribePoint.paySuccess(productId, tag);
            }
            //Banner相关的订阅成功统计打点
            AioSubscribePoint.purchaseSuccess(productId);
            // Analytics are recorded above before this check, so they are kept even when no live
            // activity is left to show the popup.
            Activity activity = ActivityManager.getDefault().getCurAct();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            SubsCommonPopup.showPurchaseSuccess(activity);
        }
        if (action == GooglePayPurchaseResultEvent.Action.Fail) {
            // A retry needs the last stored payment info; if there is none, nothing is recorded
            // and no popup appears.
            GooglePayInfo googlePayInfo = (GooglePayInfo) KidsSpUtil.get(SpKeyGoogle.GooglePayInfo, GooglePayInfo.class);
            if (googlePayInfo == null) return;
            PurchasePoint.purchaseFail(event.getFailureReason());

            Activity activity = ActivityManager.getDefault().getCurAct();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            SubsCommonPopup.showPurchaseFailure(
                    activity,
                    popup -> {
                        popup.dismiss();
                        // The retry restarts payment with the stored product id and SKU-detail
                        // flag, an empty second argument and no callback.
                        GooglePayPao.startPay(googlePayInfo.getProductID(),"",googlePayInfo.isSkuDetail(),null);
                        return Unit.INSTANCE;
                    },
                    popup -> {
                        VerifyPao.showOnSuccess(() -> {
                            popup.dismiss();
                            String titleKey = BBModuleManager.getContext().getString(R.string.rb_contact);
                            WebViewManager.get().openPbcBrowser(
                                    UrlUtil.getServiceUrl(),
                                    titleKey,
                                    true,
                                    true);
                            return Unit.INSTANCE;
                        });
                        return Unit.INSTANCE;
                    });
        }
    }

    @Override
    public void release() {
        ARouteProviderHelper.releaseProvider(this);
    }

    @Override
    public void showSubscribePopup(@NonNull Activity activity, @NonNull SubscribePopupExtra extra) {
        // The product id and purchase scene are stored before the popup opens, so analytics fired
        // from inside the popup carry them.
        AppGlobal.set(AppGlobal.Keys.LastUseProductId, extra.getProductId());
        PurchasePoint.setPurchaseScene(extra.getType().getTypeValue());
        PurchaseSharjahPoint.setInAppProductId(extra.getProductId());
        AioAdPoint.setPurchaseScene(extra.getType().getTypeValue());
        // The reward variant is used only when the extra asks for it and the ad layer has been
        // initialised; otherwise the normal popup is shown.
        if (extra.isReward() && AdBasePao.hasInit()) {
            new SubscribeRewardPopup(activity, extra).show();
        } else {
            new SubscribePopup(activity, extra).show();
        }
    }

    @Override
    public void restorePurchase(@NonNull Activity activity, @NonNull String productId, @Nullable Consumer<Boolean> consumer) {
        // The single id is wrapped in a one-element list so it shares the list overload's restore
        // and result handling.
        GooglePayPao.restorePurchase(
                Collections.singletonList(productId),
                success -> onRestorePurchaseResult(success, activity, consumer));
    }

    @Override
    public void restorePurchase(@NonNull Activity activity, @NonNull List<String> productIds, @Nullable Consumer<Boolean> consumer) {
        GooglePayPao.restorePurchase(
                productIds,
                success -> onRestorePurchaseResult(success, activity, consumer));
    }
}
