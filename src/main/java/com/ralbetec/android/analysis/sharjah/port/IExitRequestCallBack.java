package com.ralbetec.android.analysis.sharjah.port;

/**
 * Told when a logic has finished its exit upload.
 */
public interface IExitRequestCallBack {
    void requestCallBackInterface(String logicName);
}
