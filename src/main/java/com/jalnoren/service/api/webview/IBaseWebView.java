package com.jalnoren.service.api.webview;

import android.view.View;

/**
 * A web view made by the WebView plugin (IWebView.createBaseWebView).
 */
public interface IBaseWebView {

    void loadUrl(String url);

    void addJavascriptInterface(Object object, String name);

    void destroy();

    boolean isDestroyed();

    /**
     * The android view to add to a layout.
     */
    View getWebView();

    boolean webViewCanGoBack();

    void webViewGoBack();

    void setBBDownloadLintener(IWebViewDownloadListener listener);

    void setBBWebChromeClient(IWebViewChromeClient webChromeClient);

    void setBBWebViewClient(IWebViewClient webViewClient);
}
