/*
 * Base of the bridge route tables for one classify. doRoute stores the request and its callback
 * token; subclasses then read typed parameters from the request's JSON object and write their
 * answer back into the request through setResult. Each setResult overload wraps its value in a
 * successful BBRouteResponse, and Gson serialises arbitrary objects. Request state lives in
 * fields, so each new request replaces the one stored before.
 */
package com.ralbetec.android.browser.route.routetable;

import com.google.gson.Gson;
import com.ralbetec.android.browser.route.BBRouteRequest;
import com.ralbetec.android.browser.route.BBRouteResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge interfaces of one classify ("jalnoren://classify/interface?{json}"). Subclasses match
 * bbRouteRequest.interfaceName in startMatchInteface and answer with setResult; an interface they
 * don't know leaves no result.
 */
public abstract class BBRouteTable {
    public final String classify;
    protected BBRouteRequest bbRouteRequest;
    protected String callbackToken;

    public BBRouteTable(String classify) {
        this.classify = classify;
    }

    public void doRoute(BBRouteRequest bbRouteRequest) {
        startMatchInteface(bbRouteRequest);
    }

    /**
     * A subclass that overrides this must call super first, because the parameter getters and
     * setResult read the stored request; without it they return defaults and drop the answer.
     */
    public void startMatchInteface(BBRouteRequest bbRouteRequest) {
        this.bbRouteRequest = bbRouteRequest;
        this.callbackToken = bbRouteRequest.callbackToken;
    }

    protected String getStringParame(String key) {
        return getStringParame(key, "");
    }

    protected String getStringParame(String key, String defaultValue) {
        // A missing request, JSON object or key each yields defaultValue.
        if (bbRouteRequest == null || bbRouteRequest.parameJsonObject == null || !bbRouteRequest.parameJsonObject.has(key)) {
            return defaultValue;
        }
        return bbRouteRequest.parameJsonObject.optString(key, defaultValue);
    }

    protected int getIntegerParame(String key) {
        return getIntegerParame(key, 0);
    }

    protected int getIntegerParame(String key, int defaultValue) {
        if (bbRouteRequest == null || bbRouteRequest.parameJsonObject == null) {
            return defaultValue;
        }
        // optInt falls back to defaultValue when the key is absent or its value can't be read as a
        // number; a numeric string such as "12" becomes 12, and 3.7 becomes 3.
        return bbRouteRequest.parameJsonObject.optInt(key, defaultValue);
    }

    /**
     * Null when the parameter is absent or not a number.
     */
    protected Double getDoubleParame(String key) {
        if (bbRouteRequest == null || bbRouteRequest.parameJsonObject == null) {
            return null;
        }
        // optDouble returns NaN for a missing or non-numeric value, and mapping it to null lets
        // callers tell that apart from a real 0.
        double value = bbRouteRequest.parameJsonObject.optDouble(key);
        return Double.isNaN(value) ? null : value;
    }

    /**
     * A JSON array parameter as strings; null when absent.
     */
    protected List<String> getArrayParame(String key) {
        if (bbRouteRequest == null || bbRouteRequest.parameJsonObject == null) {
            return null;
        }
        JSONArray array = bbRouteRequest.parameJsonObject.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns each element into text, so [1, true] becomes "1" and "true".
            list.add(array.optString(i));
        }
        return list;
    }

    protected void setResult(BBRouteResponse response) {
        // With no request stored yet, the response is discarded.
        if (bbRouteRequest != null) {
            bbRouteRequest.bbRouteResponse = response;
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
     * Answers with the value as JSON.
     */
    protected void setResult(Object value) {
        // A bean such as RouteResultUserInfoBean becomes a JSON object keyed by its field names; a
        // new Gson is built on each call.
        setResult(new BBRouteResponse(new Gson().toJson(value)));
    }

    /**
     * Answers with JSON text the host already built.
     */
    protected void setResultJsonString(String json) {
        setResult(new BBRouteResponse(json));
    }
}
