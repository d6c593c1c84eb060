/*
 * Claims routes that start with the http or https scheme and opens them in a browser through
 * WebViewManager.
 */
package com.jalnoren.utils.scheme.handler;

import androidx.annotation.NonNull;

import com.jalnoren.service.api.webview.WebViewManager;
import com.jalnoren.utils.scheme.SchemeType;

public class HttpRouteHandler implements IKidsRouteHandler {

    @Override 
    public boolean pattern(@NonNull String route) {
        return route.startsWith(SchemeType.Http.getScheme()) || route.startsWith(SchemeType.Https.getScheme());
    } 

    @Override 
    public boolean handle(@NonNull String route) {
        WebViewManager.get().openPbcBrowser(route, false);
        // Returns true whatever openPbcBrowser does, so any route this handler claims counts as
        // handled.
        return true;
    } 
}
