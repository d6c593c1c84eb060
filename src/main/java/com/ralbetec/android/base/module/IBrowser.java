package com.ralbetec.android.base.module;

/**
 * In-app browser module: opens pages and answers JS callbacks.
 */
public interface IBrowser {
    void open(String url);

    void open(String url, String title, boolean removeNavigate);

    void openNewWindow(String url, String title, boolean removeNavigate);

    void callbackJS(String webViewId, String callbackName, String data);
}
