/*
 * Reports whether the billing service connection succeeded, or why it failed.
 */
package com.jalnoren.plugin.googlepay.callback;

/**
 * Google Play 结算服务连接结果
 */
public interface ConnectCallBack {
    void onConnectSuccess();

    void onConnectFail(String message);
}
