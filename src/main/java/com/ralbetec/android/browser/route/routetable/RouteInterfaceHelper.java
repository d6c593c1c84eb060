/*
 * Static fallbacks for IBrowserRouteInterface operations, each giving a fixed default for any
 * arguments. The boolean checks answer false, the string getters answer an empty string, the bean
 * getters answer null, and the void operations have empty bodies. A caller relying on them gets
 * "not logged in", "not matrix pay" and no data.
 */
package com.ralbetec.android.browser.route.routetable;

import com.ralbetec.android.browser.route.routetable.pojo.RouteResultActivityInsertConfigBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultPackageInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultVipInfoBean;

import java.util.HashMap;

/**
 * 路由接口的空实现辅助方法
 */
public final class RouteInterfaceHelper {

    /**
     * Returns false for any argument, so matrix payment reads as off.
     */
    public static boolean isMatrixForPay(IBrowserRouteInterface iBrowserIsMatrixForPayRouteInterface) {
        return false;
    }

    /**
     * Takes payType, payGoodsType, skuText, count, price and orderType as int, unlike the string
     * parameters BusinessRouteTable reads for nativeInnerPay; the body does nothing.
     */
    public static void nativeInnerPay(IBrowserRouteInterface iBrowserNativeInnerPayInterface,
                                      String channelId,
                                      String channelCode,
                                      String providerCode,
                                      String merchantNo,
                                      String tradeNo,
                                      int    payType,
                                      int    payGoodsType,
                                      String sku,
                                      int    skuText,
                                      String goodsId,
                                      int    count,
                                      String productName,
                                      int    price,
                                      int    orderType) {

    }

    /**
     * Returns an empty string; if a host passed it back, BusinessRouteTable.getVipTagInfo would
     * turn it into "{}".
     */
    public static String getVipTagInfo(IBrowserRouteInterface iBrowserGetVipTagInfoInterface) {
        return "";
    }

    /**
     * Returns an empty string, which BusinessRouteTable.getAreaInfo would forward without
     * substitution.
     */
    public static String getAreaInfo(IBrowserRouteInterface iBrowserGetAreaInfoInterface) {
        return "";
    }

    public static void openWebView(IBrowserRouteInterface iBrowserOpenWebViewInterface,
                                   String url,
                                   String title,
                                   String isSystemBrowser,
                                   int    browserType) {

    }

    /**
     * Returns false, so callers see the user as not logged in.
     */
    public static boolean isLogin(IBrowserRouteInterface isLoginInterface) {
        return false;
    }

    public static void logout(IBrowserRouteInterface iBrowserLogoutInterface) {

    }

    public static void bindUserToken(IBrowserRouteInterface iBrowserBindUserTokenInterface,
                                     String userToken) {

    }

    public static void refreshUserState(IBrowserRouteInterface iBrowserRefreshUserStateInterface) {

    }

    public static void clearLoginState(IBrowserRouteInterface iBrowserClearLoginStateInterface) {

    }

    public static void resetCache(IBrowserRouteInterface iBrowserResetCacheInterface) {

    }

    public static void reportEvent(IBrowserRouteInterface iBrowserReportEventInterface,
                                   int    eventId,
                                   String content,
                                   HashMap hashMap) {

    }

    /**
     * Returns null, so callers must handle a missing activity config bean.
     */
    public static RouteResultActivityInsertConfigBean getActivityInsertConfig(IBrowserRouteInterface iBrowserGetActivityInsertConfigInterface) {
        return null;
    }

    public static void sendPayCallback(IBrowserRouteInterface iBrowserSendPayCallbackInterface,
                                       String callBackName,
                                       String productId,
                                       String payMetaData,
                                       String status) {

    }

    /**
     * Returns null, so callers must handle a missing package bean.
     */
    public static RouteResultPackageInfoBean getPackageInfo(IBrowserRouteInterface iBrowserGetPackageInfoInterface) {
        return null;
    }

    /**
     * Returns null, so callers must handle a missing VIP bean.
     */
    public static RouteResultVipInfoBean getVipInfo(IBrowserRouteInterface iBrowserGetVipInfo) {
        return null;
    }

    public static void setResultCode(IBrowserRouteInterface iBrowserSetResultCodeInterface,
                                     String                 message,
                                     int                    code) {

    }

    public static void bindPayCallback(IBrowserRouteInterface iBrowserBindPayCallbackInterface,
                                       String                 channelCode,
                                       String                 callbackToken) {

    }

    public static void bindPayProvider(IBrowserRouteInterface iBrowserBindPayProviderInterface,
                                       String                 providerCode,
                                       String                 callBackToken) {

    }

    public static void nativePayOrder(IBrowserRouteInterface iBrowserNativePayOrderInterface,
                                      String                 channelCode,
                                      String                 providerCode,
                                      String                 callbackToken) {

    }

    public static void courseExchange(IBrowserRouteInterface iBrowserCourseExchangeInterface) {

    }

    public static void ageSelect(IBrowserRouteInterface iBrowserAgeSelectInterface) {

    }

}
