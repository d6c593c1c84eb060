/*
 * Reports analytics events for the main page, its tabs, the painting album, the community screens,
 * theme downloads and the follow feed, each as a SharjahPoint reported immediately. Two static
 * fields carry state between calls: mainPageTabChanged records the active tab that
 * clickPaintResult and paintShowResult then attach, and followUserDynamicEnter counts feed entries
 * that followUserDynamicClick attaches. Both live only in memory, so they restart from their
 * defaults in each process. Calls that report network state read it at the moment of reporting.
 */
package com.jalnoren.analytics.sharjah.point;

import com.jalnoren.analytics.sharjah.SharjahEvent;
import com.jalnoren.analytics.sharjah.SharjahPoint;
import com.jalnoren.utils.KidsNetUtil;

/**
 * Describe: 主页面埋点：包括启动页
 */
public class MainSharjahPoint {

    /**
     * Incremented only by followUserDynamicEnter and never reset in this class, so it counts
     * entries since the process started.
     */
    private static long sFollowUserDynamicEntryTimes = 0L;
    /**
     * Tab attached to paint click and theme show events; it stays "主页" until the first tab change
     * is reported.
     */
    private static String sCurrentActiveTab = "主页";

    /**
     * Event:StartMainEnter
     * 启动页点击
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void startupMainEnter(String result) {
        // The result argument is sent as the tab parameter.
        new SharjahPoint(SharjahEvent.StartMainEnter)
                .addParam("tab", result)
                .report();
    }

    /**
     * Event:DefaultPageEnter
     * 默认页面进入
     */
    public static void enterDefaultPage() {
        // Carries no parameters; the event name alone is the record.
        new SharjahPoint(SharjahEvent.DefaultPageEnter).report();
    }

    /**
     * Event:MainEnter
     * 主页点击
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void enterMainPage(boolean isPushOpen, boolean isServer, String result, boolean isStickersUnFold) {
        // The push parameter is "无" whenever isPushOpen is false, regardless of isServer; isServer
        // only picks between the two push labels.
        new SharjahPoint(SharjahEvent.MainEnter)
                .addParam("source", isPushOpen ? "推送唤起" : "主动开启")
                .addParam("push", isPushOpen ? isServer ? "本地推送" : "服务端推送" : "无")
                .addParam("tab", result)
                .addParam("sticker", isStickersUnFold ? "未展示" : "展示")
                .report();
    }

    /**
     * Event:MaintTabChanged
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void mainPageTabChanged(String currentActiveTab, boolean isClicked) {
        // Stored before reporting so that later paint events are tagged with this tab.
        sCurrentActiveTab = currentActiveTab;
        new SharjahPoint(SharjahEvent.MaintTabChanged)
                .addParam("tab", currentActiveTab)
                .addParam("type", isClicked ? "自动" : "手动")
                .report();
    }

    /**
     * Event:MainEnterPaintAlbum
     * 进入绘本相册
     */
    public static void enterPaintAlbum() {
        // Like enterDefaultPage, this event carries no parameters.
        new SharjahPoint(SharjahEvent.MainEnterPaintAlbum).report();

    }

    /**
     * Event:MainClickPaint
     * - 点击展示相关数据
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void clickPaintResult(String sort, String cover, String result, String paintingID, String label, String order) {
        // The tab comes from the last mainPageTabChanged call, not from an argument, so the order
        // of calls decides it.
        new SharjahPoint(SharjahEvent.MainClickPaint)
                .addParam("sort", sort)
                .addParam("cover", cover)
                .addParam("result", result)
                .addParam("paintingID", paintingID)
                .addParam("Label", label)
                .addParam("order", order)
                .addParam("tab", sCurrentActiveTab)
                .report();
    }

    /**
     * Event:MainThemeShow
     * - 主题展示数据
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void paintShowResult(String sort, String cover, String paintingID, String label, String order, boolean isAll) {
        // When isAll is true the sort argument is ignored and "All" is sent instead.
        new SharjahPoint(SharjahEvent.MainThemeShow)
                .addParam("sort", isAll ? "All" : sort)
                .addParam("cover", cover)
                .addParam("paintingID", paintingID)
                .addParam("Label", label)
                .addParam("order", order)
                .addParam("tab", sCurrentActiveTab)
                .report();
    }

    /**
     * Event:CommunityMessageNew
     * - 绘本社区入口红点View的情况
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void communityMessageNew(String action) {
        new SharjahPoint(SharjahEvent.CommunityMessageNew)
                .addParam("action", action)
                .report();
    }

    /**
     * Event:PersonalPageClick
     * - 个人首页图片点击事件
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void personalPageClick(String action, String from) {
        // The from argument is sent under the paintingID key.
        new SharjahPoint(SharjahEvent.PersonalPageClick)
                .addParam("action", action)
                .addParam("paintingID", from)
                .report();
    }

    /**
     * Event:CommunityPageAction
     * - 社区首页点击事件
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void communityPageAction(String paintingID, String function, String action, String contentID) {
        new SharjahPoint(SharjahEvent.CommunityPageAction)
                .addParam("paintingID", paintingID)
                .addParam("function", function)
                .addParam("contentID", contentID)
                .addParam("action", action)
                .report();
    }

    /**
     * Event:CommunityDetailClick
     * - 社区详情页相关点击事件
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void communityDetailClick(String action, String paintingID, String contentID, String category, String function) {
        new SharjahPoint(SharjahEvent.CommunityDetailClick)
                .addParam("action", action)
                .addParam("paintingID", paintingID)
                .addParam("contentID", contentID)
                .addParam("category", category)
                .addParam("function", function)
                .report();
    }

    /**
     * Event:CommunityPublish
     * - 社区发布
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void communityPublish(String paintingID, int categoryID, String page, String contentID, String function) {
        // categoryID is passed as an int through a numeric addParam overload rather than converted
        // to text here.
        new SharjahPoint(SharjahEvent.CommunityPublish)
                .addParam("page", page)
                .addParam("paintingID", paintingID)
                .addParam("categoryID", categoryID)
                .addParam("contentID", contentID)
                .addParam("function", function)
                .report();
    }

    /**
     * Event:CommunityPublishedClick
     * - 发布列表点击事件
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void communityPublishedClick(String action, String category, String paintingID, String function) {
        new SharjahPoint(SharjahEvent.CommunityPublishedClick)
                .addParam("action", action)
                .addParam("category", category)
                .addParam("paintingID", paintingID)
                .addParam("function", function)
                .report();
    }

    /**
     * Event:MainClickPaintAlbum
     * 绘本相册点击作品展示
     * {@link SharjahPoint#addParam(String key, String value)}
     */
    public static void clickPaintAlbum(String result, String paintingID) {
        new SharjahPoint(SharjahEvent.MainClickPaintAlbum)
                .addParam("result", result)
                .addParam("paintingID", paintingID)
                .report();
    }

    /**
     * Event: DownStart
     * 主题下载start
     */
    public static void DownStart(String result) {
        // The result argument is sent as url; the start, success and failure download events all
        // use this same key.
        new SharjahPoint(SharjahEvent.THEME_DOWNLOAD_START)
                .addParam("url", result)
                .report();
    }

    /**
     * Event：DownSUCCESS
     * 主题下载成功
     */
    public static void DownSUCCESS(String result) {
        new SharjahPoint(SharjahEvent.THEME_DOWNLOAD_SUCCESS)
                .addParam("url", result)
                .report();
    }

    /**
     * Event：DownFail
     * 主题下载失败
     */
    public static void DownFail(String result, String function, String contentID) {
        // The function and contentID arguments are sent as errorMsg and errorCode, so callers must
        // pass the error text and code in those positions.
        new SharjahPoint(SharjahEvent.THEME_DOWNLOAD_FAIL)
                .addParam("url", result)
                .addParam("errorMsg", function)
                .addParam("errorCode", contentID)
                .report();
    }

    /**
     * Event：FollowUserDynamicClick
     * 点击关注入口
     */
    public static void followUserDynamicClick() {
        // The count reflects followUserDynamicEnter calls made before this click; the result
        // reflects connectivity at click time.
        new SharjahPoint(SharjahEvent.FollowUserDynamicClick)
                .addParam("times", sFollowUserDynamicEntryTimes)
                .addParam("result", KidsNetUtil.isConnect() ? "正常展示" : "网络异常")
                .report();
    }

    /**
     * 点击弹窗
     */
    public static void followFansMsgPopupClick(String result) {
        new SharjahPoint(SharjahEvent.FollowFansMsgPopup)
                .addParam("action", result)
                .report();
    }

    /**
     * 关注用户点击动态列表点击事件
     */
    public static void followUserDynamicActionClick(String result) {
        // Connectivity is checked at the moment the event is reported.
        new SharjahPoint(SharjahEvent.FollowUserDynamicActionClick)
                .addParam("action", result)
                .addParam("result", KidsNetUtil.isConnect() ? "正常展示" : "网络异常")
                .report();
    }

    /**
     * Only changes the in-memory counter; nothing is reported until followUserDynamicClick.
     */
    public static void followUserDynamicEnter() {
        sFollowUserDynamicEntryTimes++;
    }

}
