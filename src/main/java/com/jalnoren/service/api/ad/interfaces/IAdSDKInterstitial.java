/*
 * Interstitial flow: load, check whether it is loaded or can show, then show.
 */
package com.jalnoren.service.api.ad.interfaces;

/**
 * Interstitial ads.
 */
public interface IAdSDKInterstitial {

    void loadInterstitial();

    boolean isInterstitialLoaded();

    boolean isInterstitialCanShow();

    void showInterstitial();
}
