package com.jalnoren.utils;

import android.webkit.WebView;

/**
 * WebView hardening.
 */
public final class BaseWebViewUtil {

    private BaseWebViewUtil() {
    }

    /**
     * Removes the JavaScript interfaces old system WebViews add on their own, which pages could
     * use to reach Java objects.
     */
    public static void fixVulnerabilitys(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
