/*
 * Reports purchase-popup events. Every method sends the current scene in param1 and the caller's
 * name in param2. The scene is static state that setPurchaseScene changes and that defaults to
 * "模特", so it must be set before the events it should tag.
 */
package com.jalnoren.analytics.point.purchase;

import com.jalnoren.analytics.point.AiolosEvent;
import com.jalnoren.analytics.point.AiolosPoint;

/**
 * 描述：支付、购买流程相关埋点
 */
public class PurchasePoint {

    /**
     * Read at every report with no synchronization. An event carries whatever scene was set most
     * recently.
     */
    private static String sPurchaseScene = "模特";

    /**
     * 设置当前购买场景
     */
    public static void setPurchaseScene(String purchaseScene) {
        // The value is stored as given, including null, and applies to every later purchase event.
        PurchasePoint.sPurchaseScene = purchaseScene;
    }

    /**
     * 当前购买场景
     */
    public static String getPurchaseScene() {
        return sPurchaseScene;
    }

    public static void purchaseFail(String name) {
        new AiolosPoint(AiolosEvent.PURCHASE_POPUP_FAILURE)
                .addParam1(sPurchaseScene)
                .addParam2(name)
                .report();
    }

    public static void purchasePopupClick(String name) {
        new AiolosPoint(AiolosEvent.PURCHASE_POPUP_CLICK)
                .addParam1(sPurchaseScene)
                .addParam2(name)
                .report();
    }

    public static void purchasePopupRestoreResult(String name) {
        new AiolosPoint(AiolosEvent.PURCHASE_POPUP_RESTORE_RESULT)
                .addParam1(sPurchaseScene)
                .addParam2(name)
                .report();
    }

    public static void purchasePopupShow(String name) {
        new AiolosPoint(AiolosEvent.PURCHASE_POPUP_SHOW)
                .addParam1(sPurchaseScene)
                .addParam2(name)
                .report();
    }

    public static void purchasePopupSuccess(String name) {
        new AiolosPoint(AiolosEvent.PURCHASE_POPUP_SUCCESS)
                .addParam1(sPurchaseScene)
                .addParam2(name)
                .report();
    }

}
