package com.ralbetec.android.browser.route.routetable;

import com.ralbetec.android.browser.route.BBRouteRequest;
import com.ralbetec.android.browser.route.BBRouteResponse;

/**
 * Bridge interfaces of one classify ("jalnoren://classify/interface?{json}"). Subclasses match
 * routeRequest.interfaceName in startMatchInteface and answer with setResult; an interface they
 * don't know leaves no result.
 */
public abstract class BBRouteTable {
    public final String classify;
    protected BBRouteRequest routeRequest;
    protected String callbackToken;

    public BBRouteTable(String classify) {
        this.classify = classify;
    }

    public void doRoute(BBRouteRequest routeRequest) {
        startMatchInteface(routeRequest);
    }

    public void startMatchInteface(BBRouteRequest routeRequest) {
        this.routeRequest = routeRequest;
        this.callbackToken = routeRequest.callbackToken;
    }

    protected String getStringParame(String key) {
        return getStringParame(key, "");
    }

    protected String getStringParame(String key, String defaultValue) {
        if (routeRequest == null || routeRequest.parameJsonObject == null || !routeRequest.parameJsonObject.has(key)) {
            return defaultValue;
        }
        return routeRequest.parameJsonObject.optString(key, defaultValue);
    }

    protected int getIntegerParame(String key) {
        return getIntegerParame(key, 0);
    }

    protected int getIntegerParame(String key, int defaultValue) {
        if (routeRequest == null || routeRequest.parameJsonObject == null) {
            return defaultValue;
        }
        return routeRequest.parameJsonObject.optInt(key, defaultValue);
    }

    protected void setResult(BBRouteResponse response) {
        if (routeRequest != null) {
            routeRequest.bbRouteResponse = response;
        }
    }

    protected void setResult(boolean value) {
        setResult(new BBRouteResponse(String.valueOf(value)));
    }

    protected void setResult(int value) {
        setResult(new BBRouteResponse(String.valueOf(value)));
    }

    protected void setResult(String value) {
        setResult(new BBRouteResponse(value));
    }

    /**
     * Answers with JSON text the host already built.
     */
    protected void setResultJsonString(String json) {
        setResult(new BBRouteResponse(json));
    }
}
