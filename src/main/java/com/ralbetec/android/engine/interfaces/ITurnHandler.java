/*
 * Contract a host implements to act on a tapped content item. It covers a click report, a jump
 * method for each kind of target, and the link actions such as share, app launch, download and web
 * page. Because it extends IRouteAnalysis, the same object must also supply the parent-check and
 * router-jump callbacks.
 */
package com.ralbetec.android.engine.interfaces;

import com.ralbetec.android.engine.bean.DataBean;

/**
 * Host side of a content-item click (PageEngineUtils.parseDataCode): the click report, one jump
 * per data code, and the "UrlInfo" protocol calls.
 */
public interface ITurnHandler extends IRouteAnalysis {
    /**
     * The turnTo methods below take no arguments, so any item data they need must reach the
     * implementer another way, for example through the DataBean given here.
     */
    void pageClickAnalysis(DataBean dataBean, String type, boolean needParentCheck);

    void turnToAudioSingle();

    void turnToAudioAlbum();

    void turnToMediaSingle();

    void turnToMediaAlbum();

    void turnToMediaFigure();

    void turnToAudioAlbumRef();

    void turnToAlbumMediaRef();

    void turnToAppInfo();

    void turnToVerticalVideo();

    void turnToVerticalMediaAlbum();

    void turnToAppInfoTopic();

    void turnToAppAlbum();

    void turnToBabyMiniProgram();

    void turnToMpMINIProgram();

    void turnToBceApp();

    void turnToAudioAlbumPictureBook();

    void turnToAudioPictureBook();

    void turnToMediaEnLangSingle();

    void turnToCollect();

    void turnToEnglishWordPlay();

    void turnToWordCardLearningPackage();

    void turnToPackageInfo();

    void turnToBabyCoursePackage();

    /**
     * Unlike IDeeplinkProtocolInterface.onJumpUrl, this takes no urlHaveProtocol argument.
     */
    void onJumpUrl(String type, String url);

    void turnToMarket(String packageName, String oppoPackage);

    void openWebAnalysis(String url);

    void onShare(String type, String image, String url, String title, String describe, String appletUserName,
                 String appletPath, boolean isShowAd);

    void openApp(String openType, String packageName, String appKey, String secretKey, String schemeUrl, String url,
                 String appName, String title);

    void protocolAnalysisError(String url);

    void onOpenApplet(String appletUserName, String url);

    void onAppDownload(String type, String packageName, String url, String title, boolean isConfirm, String oppoPackage);

    void unknowClientProtocol(String url);

    /**
     * Has the same parameters as IDeeplinkProtocolInterface.jumpUrlInterceptor, whose default
     * there returns false.
     */
    boolean jumpUrlInterceptor(String title, String url, boolean isNewWindow, String urlHaveProtocol);
}
