package com.jalnoren.service.api.webview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;
import com.ralbetec.android.browser.route.routetable.BBRouteTable;

/**
 * 描述：Web导航
 */
public interface IWebView extends IARouteBaseProvider {

    /**
     * WebView类型
     */
    enum WebType {
        /**
         * 普通
         */
        Normal,
        /**
         * Youtube使用
         */
        Youtube
    }

    /**
     * 创建嵌入式web视图
     *
     * @param context 上下文
     * @param webType Web类型
     */
    IBaseWebView createBaseWebView(Context context, WebType webType);

    /**
     * 打开 WebView 协议
     *
     * @param directUrl 网页URL
     */
    String openWebViewProtocol(String directUrl);

    /**
     * 此方法加载PBC的Web浏览器
     *
     * @param web_url     网页URL
     * @param isShowTitle 展示标题
     */
    void openPbcBrowser(String web_url, boolean isShowTitle);

    /**
     * 此方法加载PBC的Web浏览器
     *
     * @param web_url            网页URL
     * @param titleText          标题内容
     * @param isFillWebScreen    是否填满
     * @param isNeedClearHistory 是否清除历史记录
     */
    void openPbcBrowser(String web_url, String titleText, boolean isFillWebScreen,
                        boolean isNeedClearHistory);

    /**
     * 此方法加载PBC的Web浏览器
     *
     * @param web_url         网页URL
     * @param titleText       标题内容
     * @param isFillWebScreen 是否填满
     */
    void openPbcBrowser(String web_url, String titleText, boolean isFillWebScreen);

    /**
     * 注册 BBRouteTable
     *
     * @param routeTable 路由表
     */
    void registerBBRouteTable(@NonNull BBRouteTable routeTable);
}
