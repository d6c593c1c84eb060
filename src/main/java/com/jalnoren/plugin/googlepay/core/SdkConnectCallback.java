/*
 * Passes billing-connection results on to the app: success asks the held GoogleSDKManager to
 * register in-app messaging, and failure forwards the error message to
 * PayCallbackHelper.notifyConnected.
 */
package com.jalnoren.plugin.googlepay.core;

import com.jalnoren.plugin.googlepay.callback.ConnectCallBack;

import app.pay.callback.PayCallbackHelper;

/**
 * @Desc: 连接回调
 */
public final class SdkConnectCallback implements ConnectCallBack {

    public final GoogleSDKManager sdkManager;

    public SdkConnectCallback(GoogleSDKManager manager) {
        this.sdkManager = manager;
    }

    @Override
    public final void onConnectSuccess() {
        sdkManager.registerInAppMessaging();
    }

    @Override
    public void onConnectFail(String errorMsg) {
        PayCallbackHelper.notifyConnected(this, errorMsg);
    }

}
