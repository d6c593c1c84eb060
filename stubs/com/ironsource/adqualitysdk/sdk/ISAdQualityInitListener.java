// Stand-in for the ironSource Ad Quality SDK (com.ironsource.adqualitysdk.sdk): init callbacks.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
