/*
 * Implements IDeeplinkProtocolInterface by sending every callback except parentCheck to the
 * interface's own default method, so those callbacks behave as if they were not overridden.
 * parentCheck shows the VerifyPao gate and turns its result into onSuccess or onFail on the given
 * IParentCheckResult.
 */
package com.jalnoren.plugin.webview;

import androidx.lifecycle.Lifecycle;

import com.ralbetec.android.protocollibrary.IDeeplinkProtocolInterface;
import com.ralbetec.android.protocollibrary.ifs.IParentCheckResult;
import com.jalnoren.service.api.verify.VerifyPao;

import kotlin.Unit;

/**
 * IDeeplinkProtocolInterface.super.x(...) is Java's syntax for running an interface's default
 * method from an override; every delegating method below uses it and forwards its arguments in the
 * order received.
 */
public class DefaultDeeplinkProtocolImp implements IDeeplinkProtocolInterface {
    @Override
    public void onSaveImage(String name) {
        IDeeplinkProtocolInterface.super.onSaveImage(name);
    }

    @Override
    public void vipRefresh() {
        IDeeplinkProtocolInterface.super.vipRefresh();
    }

    @Override
    public void unknowClientProtocol(String errorProtocol) {
        IDeeplinkProtocolInterface.super.unknowClientProtocol(errorProtocol);
    }

    @Override
    public void turnToMarket(String from, String referer) {
        IDeeplinkProtocolInterface.super.turnToMarket(from, referer);
    }

    @Override
    public void onLogin() {
        IDeeplinkProtocolInterface.super.onLogin();
    }

    @Override
    public void openWebAnalysis(String url) {
        IDeeplinkProtocolInterface.super.openWebAnalysis(url);
    }

    @Override
    public void buyGoods(String goodId, String cpParam, String from) {
        IDeeplinkProtocolInterface.super.buyGoods(goodId, cpParam, from);
    }

    @Override
    public void onShare(String path, String type, String data, String appId, String platform, String title, String from, boolean isShowAd) {
        // Every argument, including isShowAd, is passed unchanged to the default.
        IDeeplinkProtocolInterface.super.onShare(path, type, data, appId, platform, title, from, isShowAd);
    }

    @Override
    public void onAppDownload(String packageName, String channelInfo, String gotoType, String urlPath, boolean isReplace, String adUid) {
        IDeeplinkProtocolInterface.super.onAppDownload(packageName, channelInfo, gotoType, urlPath, isReplace, adUid);
    }

    @Override
    public void onOpenApplet(String appId, String routePath) {
        IDeeplinkProtocolInterface.super.onOpenApplet(appId, routePath);
    }

    @Override
    public void onJumpUrl(String url, String reportId, String title) {
        IDeeplinkProtocolInterface.super.onJumpUrl(url, reportId, title);
    }

    @Override
    public void logoutAccount() {
        IDeeplinkProtocolInterface.super.logoutAccount();
    }

    @Override
    public void loginAuto() {
        IDeeplinkProtocolInterface.super.loginAuto();
    }

    @Override
    public boolean jumpUrlInterceptor(String url, String title, boolean autoReportId, String reportId) {
       // Returns the default's boolean unchanged, so any interception decision comes from the
       // interface.
       return IDeeplinkProtocolInterface.super.jumpUrlInterceptor(url, title, autoReportId, reportId);
    }

    @Override
    public void exposureAnalysis(String jsonObject) {
        IDeeplinkProtocolInterface.super.exposureAnalysis(jsonObject);
    }

    @Override
    public void vipPackage(String action, String params, String cpParam, String cpData, String cpGoodsName) {
        IDeeplinkProtocolInterface.super.vipPackage(action, params, cpParam, cpData, cpGoodsName);
    }

    @Override
    public void protocolAnalysisError(String errData) {
        IDeeplinkProtocolInterface.super.protocolAnalysisError(errData);
    }

    @Override
    public void openApp(String appName, String downloadUrl, String deepLink, String params, String type, String appLogo, String adUid, String from) {
        IDeeplinkProtocolInterface.super.openApp(appName, downloadUrl, deepLink, params, type, appLogo, adUid, from);
    }

    @Override
    public void openLightCourse() {
        IDeeplinkProtocolInterface.super.openLightCourse();
    }

    @Override
    public void lightCoursePackage(boolean realTimeQueryGood, boolean isClickToBuy, String goodsId) {
        IDeeplinkProtocolInterface.super.lightCoursePackage(realTimeQueryGood, isClickToBuy, goodsId);
    }

    @Override
    public void openVipDetails() {
        IDeeplinkProtocolInterface.super.openVipDetails();
    }

    @Override
    public void CoursePackage(boolean realTimeQueryGood, String insureGoodId, String answerGoodId, boolean isClickToBuy) {
        IDeeplinkProtocolInterface.super.CoursePackage(realTimeQueryGood, insureGoodId, answerGoodId,isClickToBuy);
    }

    /**
     * Shows the parental gate and answers iParentCheckResult; position, popUpStyle and cpParam are
     * not used.
     */
    @Override
    public void parentCheck(String position, IParentCheckResult iParentCheckResult, String popUpStyle, String cpParam) {
        // VerifyPao.show takes a Kotlin function, so the lambda has to return a value, which is
        // why it ends with Unit.INSTANCE.
        VerifyPao.show(result -> {
            // A null listener is allowed: the gate still opens, but its outcome is dropped.
            if (iParentCheckResult != null) {
                // Only isSuccess decides: true calls onSuccess, and anything else calls onFail.
                if (result.isSuccess()) iParentCheckResult.onSuccess(); else iParentCheckResult.onFail();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void longScreenshotOperate(String gameId, String isSuccess) {
        IDeeplinkProtocolInterface.super.longScreenshotOperate(gameId, isSuccess);
    }

    @Override
    public void lifeCycleCallback(Lifecycle.Event event) {
        IDeeplinkProtocolInterface.super.lifeCycleCallback(event);
    }

    @Override
    public void umengAnalysis(String eventName, String eventKey) {
        IDeeplinkProtocolInterface.super.umengAnalysis(eventName, eventKey);
    }
}
