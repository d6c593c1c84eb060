/*
 * Contract for a host that acts on protocol links. Only parentCheck is abstract, so an implementer
 * must at least run the parent check, and every other action does nothing by default. The actions
 * cover page jumps, sharing, app and mini-program launch, downloads, purchases, login state and
 * analytics events.
 */
package com.ralbetec.android.protocollibrary;

import androidx.lifecycle.Lifecycle;

import com.ralbetec.android.protocollibrary.ifs.IParentCheckResult;

/**
 * The host's side of the "...?Client=..." protocol: one call per client value (see
 * BBProtocolLibraryManager), plus the parent check and error reports. Hosts that only handle
 * some clients leave the others to the no-op defaults.
 */
public interface IDeeplinkProtocolInterface {
    /**
     * The host reports the check's outcome through result, whose only two callbacks are onSuccess
     * and onFail.
     */
    void parentCheck(String parentCheckType, IParentCheckResult result, String parentCheckTitle, String client);

    default void onJumpUrl(String type, String url, String urlHaveProtocol) {
    }

    /**
     * Returns true when the host opened the page itself.
     */
    default boolean jumpUrlInterceptor(String title, String url, boolean isNewWindow, String urlHaveProtocol) {
        return false;
    }

    default void onShare(String type, String image, String url, String title, String describe, String appletUserName,
                 String appletPath, boolean isShowAd) {
    }

    default void onSaveImage(String image) {
    }

    default void vipPackage(String packageId, String processId, String processObjectId, String obj, String callbackFun) {
    }

    default void openVipDetails() {
    }

    default void buyGoods(String orderBean, String obj, String callbackFun) {
    }

    default void onOpenApplet(String appletUserName, String url) {
    }

    default void turnToMarket(String packageName, String oppoPackage) {
    }

    default void onAppDownload(String type, String packageName, String url, String title, boolean isConfirm, String oppoPackage) {
    }

    /**
     * This is the only method name that starts with a capital letter, and an override must use
     * exactly this spelling.
     */
    default void CoursePackage(boolean isBuy, String packageId, String stageId, boolean isTrial) {
    }

    default void onLogin() {
    }

    default void loginAuto() {
    }

    default void vipRefresh() {
    }

    default void openApp(String openType, String packageName, String appKey, String secretKey, String schemeUrl, String url,
                 String appName, String title) {
    }

    default void openLightCourse() {
    }

    default void lightCoursePackage(boolean isBuy, boolean needBuy, String urlHaveProtocol) {
    }

    default void unknowClientProtocol(String urlHaveProtocol) {
    }

    default void protocolAnalysisError(String urlHaveProtocol) {
    }

    default void openWebAnalysis(String url) {
    }

    default void logoutAccount() {
    }

    default void exposureAnalysis(String jsonObject) {
    }

    default void longScreenshotOperate(String gameId, String isSuccess) {
    }

    /**
     * Lets lifecycle events be forwarded to the host; the default ignores them.
     */
    default void lifeCycleCallback(Lifecycle.Event event) {
    }

    default void umengAnalysis(String eventName, String eventKey) {
    }
}
