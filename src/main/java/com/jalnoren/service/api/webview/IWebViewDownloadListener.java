package com.jalnoren.service.api.webview;

/**
 * A page asked to download a file.
 */
public interface IWebViewDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
