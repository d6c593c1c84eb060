package com.jalnoren.service.api.webview;

/**
 * Page loading events of an IBaseWebView.
 */
public interface IWebViewClient {

    void onPageStarted(IBaseWebView view, String url);

    void onPageFinished(IBaseWebView view, String url);

    void onReceivedError(IBaseWebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(IBaseWebView view);

    /**
     * @return true when the url was handled and must not load in the view
     */
    boolean shouldOverrideUrlLoading(IBaseWebView view, String url);
}
