package com.ralbetec.android.browser.route;

import com.ralbetec.android.browser.route.routetable.IBrowserRouteInterface;

/**
 * Told of each bridge call's outcome; also creates the host interface on first use.
 */
public interface BBRouteResponseCallBack {
    void onRouteSuccess(BBRouteRequest routeRequest);

    void onRouteFail(BBRouteRequest routeRequest, Throwable throwable, String message);

    IBrowserRouteInterface createRouteInterface();
}
