/*
 * Reports in-app purchase popup display, button clicks and successful purchases, each tagged with
 * the scene from PurchasePoint. Display and click events share a product ID field that
 * setInAppProductId overwrites, and they derive ad and purchase state labels at report time.
 */
package com.jalnoren.analytics.sharjah.point;

import com.jalnoren.analytics.point.purchase.PurchasePoint;
import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.utils.KidsNetUtil;

/**
 * Describe: 内购弹窗埋点
 */
public class PurchaseSharjahPoint {

    /**
     * Default product ID used by popupShow and popupClick until setInAppProductId replaces it;
     * success does not read it.
     */
    private static String sInAppProductId = "princess_stylestudio";

    /**
     * 内购弹窗展示
     */
    public static void popupShow(boolean buyApp) {
        // Each state label checks the flag first and only then connectivity: a true flag gives
        // "已获取", otherwise a connected device gives "未获取" and an offline one "无网络".
        new SharjahPoint(SharjahEvent.PURCHASE_POPUP_SHOW)
                .addParam("function", PurchasePoint.getPurchaseScene())
                .addParam("purchasetID", sInAppProductId)
                .addParam("rewardedAdsState", AppGlobal.rewardAdLoadStatus.getValue() ? "已获取" : KidsNetUtil.isConnect() ? "未获取" : "无网络")
                .addParam("purchaseState", buyApp ? "已获取" : KidsNetUtil.isConnect() ? "未获取" : "无网络")
                .report();
    }

    /**
     * 内购弹窗点击
     */
    public static void popupClick(String result, boolean buyApp) {
        new SharjahPoint(SharjahEvent.PURCHASE_POPUP_CLICK)
                .addParam("function", PurchasePoint.getPurchaseScene())
                .addParam("purchasetID", sInAppProductId)
                .addParam("rewardedAdsState", AppGlobal.rewardAdLoadStatus.getValue() ? "已获取" : KidsNetUtil.isConnect() ? "未获取" : "无网络")
                .addParam("purchaseState", buyApp ? "已获取" : KidsNetUtil.isConnect() ? "未获取" : "无网络")
                .addParam("button", result)
                .report();
    }

    public static void success(String productId) {
        // Uses the product ID argument, so it can differ from the one shown in the popup.
        new SharjahPoint(SharjahEvent.PURCHASE_POPUP_SUCCESS)
                .addParam("function", PurchasePoint.getPurchaseScene())
                .addParam("purchasetID", productId)
                .report();
    }

    public static void setInAppProductId(String productId) {
        sInAppProductId = productId;
    }

}
