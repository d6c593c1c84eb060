/*
 * Handle that a page keeps after LoadSir.register; every call goes to the one LoadLayout it wraps.
 * The constructor is package-private, so only LoadSir creates it.
 */
package com.ralbetec.android.mvp.pageload.state.loadsir.core;

import com.ralbetec.android.mvp.pageload.state.loadsir.callback.Callback;
import com.ralbetec.android.mvp.pageload.state.loadsir.callback.SuccessCallback;

/**
 * Switches the page states of one registered target.
 */
public class LoadService<T> {
    private final LoadLayout loadLayout;

    LoadService(LoadLayout loadLayout) {
        this.loadLayout = loadLayout;
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }

    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        // Hands the page the state's view to adjust, inflating it on first use. It throws
        // IllegalArgumentException if the callback class is not registered.
        transport.order(loadLayout.getContext(), loadLayout.getCallback(callback).getRootView());
        return this;
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
