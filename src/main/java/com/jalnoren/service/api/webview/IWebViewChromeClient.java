package com.jalnoren.service.api.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Page progress, title and file choosing of an IBaseWebView.
 */
public interface IWebViewChromeClient {

    void onProgressChanged(IBaseWebView view, int newProgress);

    void onReceivedTitle(IBaseWebView view, String title);

    /**
     * Old single-file chooser.
     */
    void openFileChooser(ValueCallback<Uri> uploadMsg);

    void openFileChooser(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams);
}
