/*
 * WebView subclass that implements IBaseWebView by wrapping the app's listener interfaces in
 * WebView's own WebChromeClient, WebViewClient and download listener. Each setter ignores null and
 * otherwise installs a new wrapper. Each wrapper forwards events with this view as the source. The
 * view client also handles certificate errors according to ProjectUtil.isInternationalApp().
 * Through shouldOverrideUrlLoading and unFilterLoadingHosts it can block navigations to hosts
 * outside an allowed list. The constructor enables JavaScript, DOM storage, file access and
 * autoplay, and turns on remote debugging in test mode only.
 */
package com.jalnoren.plugin.webview.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoren.service.api.webview.IBaseWebView;
import com.jalnoren.service.api.webview.IWebViewChromeClient;
import com.jalnoren.service.api.webview.IWebViewClient;
import com.jalnoren.service.api.webview.IWebViewDownloadListener;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BaseWebViewUtil;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.ProjectUtil;
import com.ralbetec.android.base.util.L;

public class DefaultWebView extends WebView implements IBaseWebView {

    /**
     * When true, the installed view client decides navigation itself from unFilterLoadingHosts and
     * never asks IWebViewClient; when false, the decision is left to IWebViewClient.
     */
    private boolean shouldOverrideUrlLoading = false;

    /**
     * Hosts allowed to load while filtering is on; null means every navigation is blocked.
     */
    private String[] unFilterLoadingHosts = null;
    /**
     * Set when the user chooses to continue past a certificate warning.
     */
    private boolean mHandlerProceed;
    /**
     * Records that destroy() ran, so isDestroyed() can report it.
     */
    private boolean isDestroyed = false;

    public DefaultWebView(Context context) {
        super(context);
        // Remote debugging of page content is on only when the app runs in test mode.
        android.webkit.WebView.setWebContentsDebuggingEnabled(KidsAppUtil.isAppTestMode());
        L.e("webview = DefaultWebView");
        WebSettings webSettings = this.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Fixed at 100 percent, so page text doesn't scale with the system font size.
        webSettings.setTextZoom(100);
        BaseWebViewUtil.fixVulnerabilitys(this);
        // Lets media play without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        WebView.setWebContentsDebuggingEnabled(KidsAppUtil.isAppTestMode());
    }

    public void setShouldOverrideUrlLoading(boolean shouldOverrideUrlLoading) {
        this.shouldOverrideUrlLoading = shouldOverrideUrlLoading;
    }

    @Override
    public void destroy() {
        isDestroyed = true;
        super.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * 设置下载的监听
     */
    @Override
    public void setBBDownloadLintener(IWebViewDownloadListener listener) {
        // A null listener leaves any listener set earlier in place.
        if (listener == null) {
            return;
        }
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        });
    }

    @Override
    public void setBBWebChromeClient(IWebViewChromeClient webChromeClient) {
        // A null client leaves any chrome client set earlier in place.
        if (webChromeClient == null) {
            return;
        }
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The forwarded source is this DefaultWebView rather than the raw view, so
                // listeners receive the IBaseWebView type.
                webChromeClient.onProgressChanged(DefaultWebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                webChromeClient.onReceivedTitle(DefaultWebView.this, title);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                // The accept type and capture hint aren't passed on, so the listener gets only the
                // callback.
                webChromeClient.openFileChooser(filePathCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the listener now owns filePathCallback and
                // must answer it, even with null, or the page's file input stays pending.
                webChromeClient.openFileChooser(filePathCallback, fileChooserParams);
                return true;
            }
        });
    }


    /**
     * 设置webClient
     */
    @Override
    public void setBBWebViewClient(IWebViewClient webViewClient) {
        if (webViewClient == null) {
            return;
        }
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webViewClient.onPageStarted(DefaultWebView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webViewClient.onPageFinished(DefaultWebView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webViewClient.onReceivedError(DefaultWebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // 兼容国际化分支与国内的
                // true: 国际化，提供提示框
                boolean isHandlerCancel;
                // International builds ask the user through a dialog; other builds cancel the load
                // without asking.
                if (ProjectUtil.isInternationalApp()) {
                    isHandlerCancel = true;
                } else {
                    isHandlerCancel = false;
                }
                if (isHandlerCancel) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("There are problems with the security certificate for this site.");
                    builder.append("\n\n");
                    // Each certificate problem flagged on the error adds one bullet line; for
                    // example, an expired certificate whose name also mismatches gives two lines
                    // under the heading.
                    if (error.hasError(SslError.SSL_UNTRUSTED)) {
                        builder.append(" - ");
                        builder.append("This certificate is not from a trusted authority.");
                        builder.append("\n");
                    }
                    if (error.hasError(SslError.SSL_IDMISMATCH)) {
                        builder.append(" - ");
                        builder.append("The name of the site does not match the name on the certificate.");
                        builder.append("\n");
                    }
                    if (error.hasError(SslError.SSL_EXPIRED)) {
                        builder.append(" - ");
                        builder.append("This certificate has expired.");
                        builder.append("\n");
                    }
                    if (error.hasError(SslError.SSL_NOTYETVALID)) {
                        builder.append(" - ");
                        builder.append("This certificate is not valid yet.");
                        builder.append("\n");
                    }
                    if (error.hasError(SslError.SSL_DATE_INVALID)) {
                        builder.append(" - ");
                        builder.append("The date of the certificate is invalid.");
                        builder.append("\n");
                    }
                    if (error.hasError(SslError.SSL_INVALID)) {
                        builder.append(" - ");
                        builder.append("A generic error occurred.");
                        builder.append("\n");
                    }
                    final Activity activity = ActivityManager.getDefault().getCurAct();
                    // The dialog is shown only on a live activity; otherwise the load is
                    // cancelled.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        ApkUtil.showContinueCancelDialog(activity, android.R.drawable.ic_dialog_info, "Security warning", builder.toString(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Continue loads the page despite the certificate error.
                                        handler.proceed();
                                        mHandlerProceed = true;
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancel stops the load and also closes the current
                                        // activity.
                                        handler.cancel();
                                        if (activity != null && !activity.isFinishing()) {
                                            activity.finish();
                                        }
                                    }
                                }
                        );
                    } else {
                        try {
                            handler.cancel();
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    try {
                        // If cancelling throws, the current activity is finished instead.
                        handler.cancel();
                    } catch (Exception ignored) {
                        Activity activity = ActivityManager.getDefault().getCurAct();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
                // The listener is notified on every path, whichever branch ran.
                webViewClient.onReceivedSslError(DefaultWebView.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (shouldOverrideUrlLoading) {
                    // With filtering on and no allowed list, returning true blocks every
                    // navigation inside this view.
                    if (unFilterLoadingHosts == null) {
                        return true;
                    }
                    String host = Uri.parse(url).getHost();
                    for (String unFilterLoadingHost : unFilterLoadingHosts) {
                        // The host matches an entry exactly or as a subdomain, ignoring case; with
                        // entry "example.com", "m.example.com" passes because it ends with
                        // ".example.com", while "badexample.com" is still blocked; a URL without a
                        // host is blocked.
                        if (host != null && (host.equalsIgnoreCase(unFilterLoadingHost) || host.toLowerCase().endsWith("." + unFilterLoadingHost.toLowerCase()))) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    // The base result is discarded; only IWebViewClient's answer decides.
                    super.shouldOverrideUrlLoading(view, url);
                    return webViewClient.shouldOverrideUrlLoading(DefaultWebView.this, url);

                }
            }
        });
    }

    /**
     * Takes effect only while shouldOverrideUrlLoading is true and a view client has been
     * installed.
     */
    public void setUnFilterLoadingHosts(String[] unFilterLoadingHosts) {
        this.unFilterLoadingHosts = unFilterLoadingHosts;
    }

    /**
     * 获取当前界面中的WebView
     *
     * @return WebView
     */
    @Override
    public View getWebView() {
        // Returns this view itself, so callers can add it to a layout.
        return this;
    }

    /**
     * 判断当前界面中的WebView是否可以回退
     *
     * @return 是否
     */
    @Override
    public boolean webViewCanGoBack() {
        return canGoBack();
    }

    /**
     * 界面中的WebView回退
     */
    @Override
    public void webViewGoBack() {
        goBack();
    }
}
