package com.jalnoren.service.api.ad.interfaces;

/**
 * Told when the ad module has sent its data on exit.
 */
public interface IADSendDataCallback {
    void onFinish();
}
