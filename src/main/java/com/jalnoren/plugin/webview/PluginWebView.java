/*
 * ARouter provider for web pages. init plugs optional deeplink-protocol and browser-route
 * implementations into BBRoute, and createBaseWebView returns a DefaultWebView.
 * openWebViewProtocol runs a URL through a BBRoute for the android platform. The openPbcBrowser
 * overloads all end in open, which starts CommonWebViewActivity in the current page's orientation.
 * registerBBRouteTable hands extra route tables to the shared BBRouteTableManger.
 */
package com.jalnoren.plugin.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnoren.plugin.webview.activity.CommonWebViewActivity;
import com.jalnoren.plugin.webview.view.DefaultWebView;
import com.jalnoren.service.api.webview.IBaseWebView;
import com.jalnoren.service.api.webview.IWebView;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.browser.route.BBRoute;
import com.ralbetec.android.browser.route.BBRouteTableManger;
import com.ralbetec.android.browser.route.routetable.BBRouteTable;
import com.ralbetec.android.browser.route.routetable.IBrowserRouteInterface;
import com.ralbetec.android.protocollibrary.IDeeplinkProtocolInterface;

import app.arouter.helper.ARouteProviderHelper;

/**
 * 网页插件：创建内嵌 WebView、执行网页协议、打开通用网页页面、注册网页路由表
 */
@Keep
@Route(path = "/Plugin_WebView/WebView")
public class PluginWebView implements IWebView {

    private static final String ROUTE_PLATFORM = "android";
    private static final String DEEPLINK_PROTOCOL = "com.jalnoren.plugin.webview.DefaultDeeplinkProtocolImp";
    private static final String BROWSER_ROUTE_INTERFACE = "com.jalnoren.plugin.webview.route.WorldBrowserRouteInterface";

    @Override
    public void init(Context context) {
        ARouteProviderHelper.initProvider(this, context);
        // 协议与网页路由接口按类名加载：它们依赖较多业务模块，不在构建中时走默认处理
        Object protocol = newInstance(DEEPLINK_PROTOCOL);
        // instanceof is also false for null, so a class that failed to load or has the wrong type
        // leaves BBRoute's handler unset.
        if (protocol instanceof IDeeplinkProtocolInterface) {
            BBRoute.setiDeeplinkProtocolInterface((IDeeplinkProtocolInterface) protocol);
        }
        Object routeInterface = newInstance(BROWSER_ROUTE_INTERFACE);
        if (routeInterface instanceof IBrowserRouteInterface) {
            BBRoute.setiBrowserRouteInterface((IBrowserRouteInterface) routeInterface);
        }
    }

    /**
     * Loads a class by name and calls its public no-argument constructor. Any failure, such as a
     * missing class, no such constructor or an exception thrown inside it, is logged and yields
     * null.
     */
    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            KidsLogUtil.e(KidsLogTag.RELEASE_TAG, "%s 不可用 %s", className, e.toString());
            return null;
        }
    }

    @Override
    public IBaseWebView createBaseWebView(Context context, WebType webType) {
        return new DefaultWebView(context);
    }

    @Override
    public String openWebViewProtocol(String directUrl) {
        // A fresh BBRoute is built for every call, and its go() result is returned for the caller
        // to use.
        return new BBRoute(ROUTE_PLATFORM).link(directUrl).go();
    }

    @Override
    public void openPbcBrowser(String web_url, boolean isShowTitle) {
        // This overload passes an empty title but still shows the title bar when isShowTitle is
        // true, so the bar can appear with no text.
        open(web_url, "", isShowTitle);
    }

    @Override
    public void openPbcBrowser(String web_url, String titleText, boolean isFillWebScreen, boolean isNeedClearHistory) {
        // Goes through the three-argument overload, so here the title alone decides whether the
        // bar shows.
        openPbcBrowser(web_url, titleText, isFillWebScreen);
    }

    /**
     * 标题非空时显示标题栏
     */
    @Override
    public void openPbcBrowser(String web_url, String titleText, boolean isFillWebScreen) {
        open(web_url, titleText, titleText != null && !titleText.isEmpty());
    }

    /**
     * 按当前页面方向打开横屏或竖屏网页页面
     */
    private void open(String web_url, String titleText, boolean showTitle) {
        // Pages open from the activity that ActivityManager reports as current. With none, the
        // call only logs and returns.
        Activity activity = ActivityManager.getDefault().getCurAct();
        if (activity == null) {
            KidsLogUtil.e(KidsLogTag.RELEASE_TAG, "openPbcBrowser 没有可用页面 %s", web_url);
            return;
        }
        // Any orientation other than landscape, undefined included, opens the portrait page.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CommonWebViewActivity.toLandscapeActivity(activity, web_url, titleText, showTitle);
        } else {
            CommonWebViewActivity.toVerticalActivity(activity, web_url, titleText, showTitle);
        }
    }

    @Override
    public void registerBBRouteTable(@NonNull BBRouteTable routeTable) {
        // The table is added to the manager singleton, so it outlives this call.
        BBRouteTableManger.get().addExtendRouteTable(routeTable);
    }
}
