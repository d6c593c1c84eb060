/*
 * Banner ad control keyed by placement id. The id is an int for the load check but a String
 * everywhere else.
 */
package com.jalnoren.service.api.ad.interfaces;

/**
 * Banner ads, by placement id.
 */
public interface IAdSDKBanner {

    boolean isCanLoadBanner(int placementId);

    boolean checkBanner();

    boolean hasBanner(String placementId);

    void showBanner(String placementId);

    void hideBanner(String placementId);

    void removeBanner(String placementId);

    void removeAllBanner();
}
