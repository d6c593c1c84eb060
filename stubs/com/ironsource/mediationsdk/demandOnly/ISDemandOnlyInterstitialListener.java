// Stand-in for the ironSource / Unity LevelPlay mediation SDK (com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener): demand-only interstitial callbacks.
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyInterstitialListener {
    void onInterstitialAdReady(String instanceId);

    void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

    void onInterstitialAdOpened(String instanceId);

    void onInterstitialAdClosed(String instanceId);

    void onInterstitialAdShowFailed(String instanceId, IronSourceError error);

    /**
     * Never called by this stub's IronSource, which shows nothing clickable.
     */
    void onInterstitialAdClicked(String instanceId);
}
