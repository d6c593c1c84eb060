package com.jalnoren.base;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Object a web page reaches as window.activity: page navigation, title and app protocols. The
 * page's thread calls the @JavascriptInterface methods; implementations move UI work to the main
 * thread.
 */
public abstract class BaseJsOperation {

    protected final Context context;

    protected BaseJsOperation(Context context) {
        this.context = context;
    }

    /**
     * Runs an app protocol (route) for the page; returns its result, "" by default.
     */
    @JavascriptInterface
    public String openProtocol(String protocol) {
        return "";
    }

    @JavascriptInterface
    public void goBack() {
        goBackImpl();
    }

    @JavascriptInterface
    public void closePage() {
        closePageImpl();
    }

    @JavascriptInterface
    public String getTitle() {
        String title = getWebTitle();
        return title == null ? "" : title;
    }

    /**
     * Told when the install state of a package the page offers changes.
     */
    public abstract void updateInstallState(String packageName, String installState);

    public abstract void goBackImpl();

    public abstract void closePageImpl();

    protected abstract String getWebTitle();
}
