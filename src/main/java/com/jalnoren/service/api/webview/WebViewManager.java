/*
 * Lazily looks up the web view plugin by its route path through ARouteModuleManager and caches it
 * in a static field, using double-checked locking so later calls reuse the first non-null result.
 */
package com.jalnoren.service.api.webview;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.arouter.ARouteModuleManager;

public class WebViewManager {

    private static IWebView webView;

    private WebViewManager() {
    }

    @NonNull
    public static IWebView get() {
        if(webView == null) {
            synchronized (WebViewManager.class) {
                if(webView == null) {
                    webView = (IWebView)ARouteModuleManager.get().getPlugin("/Plugin_WebView/WebView");
                }
            }
        }
        return webView;
    }
}
