package com.ralbetec.android.engine.interfaces;

/**
 * Host side of a "RouteInfo" protocol: the parent check, then the route.
 */
public interface IRouteAnalysis {
    void parentCheckTypeResult(String checkType, IParentCheckResult result, String checkTitle, String client);

    void turnToWithRouterInfo(String routerUrl, String animation, String params);
}
