/*
 * Entry point for a route call: link parses a protocol string into a BBRouteRequest stamped with
 * this instance's platform, and go runs it, returning the response as JSON and notifying the
 * registered callback. The callback and the two interface holders are static, so every BBRoute
 * shares them, including those created for forwarded requests. link must be called before go,
 * since go works on the request that link stored.
 */
package com.ralbetec.android.browser.route;

import com.google.gson.Gson;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.browser.route.routetable.IBrowserRouteInterface;
import com.ralbetec.android.protocollibrary.IDeeplinkProtocolInterface;

/**
 * 路由初始入口
 */
public class BBRoute {
    private static IDeeplinkProtocolInterface iDeeplinkProtocolInterface;
    private static IBrowserRouteInterface iBrowserRouteInterface;
    /**
     * Process-wide listener for route outcomes; when null, go still returns a result but notifies
     * no one.
     */
    private static BBRouteResponseCallBack routeResponseCallBack;
    private String platform;

    private BBRouteRequest routeResponse;

    public BBRoute(String _platform) {
        platform = _platform;
    }

    /**
     * protocol must be non-null because it is trimmed; each call replaces the stored request, so
     * one instance holds one request at a time.
     */
    public BBRoute link(String protocol, String token) {
        L.e("===route===", "访问协议:" + protocol);
        routeResponse = new BBRouteRequest(protocol.trim(), token);
        routeResponse.platform = platform;
        return this;
    }

    public BBRoute link(String protocol) {
        return link(protocol, "");
    }

    /**
     * Does not throw for a failed route: on an exception the result is the JSON of a REQUEST_FINAL
     * response, and the callback runs in both cases.
     */
    public String go() {
        String result = null;
        String message =null;
        Throwable throwable = null;
        try {
            String value = new Gson().toJson(routeResponse.execRequest());
            result = value;
        } catch (Exception e) {
            throwable = e;
            // execRequest has already set the request's response to REQUEST_FINAL before
            // rethrowing, so the callback sees status 0 and this exception's message.
            result = new Gson().toJson(BBRouteConstant.getRequestFinal());
            message = e.getMessage();
            e.printStackTrace();
        }
        callback(routeResponse,throwable,message);
        L.e("===route===", "返回结果:" + result);
        return result;
    }

    /**
     * Success needs a response with status REQUEST_SUCCESS (1); a null response or any other
     * status calls onRouteFail, passing the exception message when there was one and the
     * response's own message otherwise.
     */
    private void callback(BBRouteRequest routeRequest,Throwable throwable,String message) {
        if (routeResponseCallBack!=null) {
            try {
                BBRouteResponse routeResponse =routeRequest.bbRouteResponse;
                if (routeResponse == null) {
                    routeResponseCallBack.onRouteFail(routeRequest,throwable, "路由结果为空");
                }else{
                    if(message==null){
                        message = routeResponse.message;
                    }
                    if(routeResponse.status == BBRouteConstant.REQUEST_SUCCESS){
                        routeResponseCallBack.onRouteSuccess(routeRequest);
                    }else{
                        routeResponseCallBack.onRouteFail(routeRequest,throwable,message);
                    }
                }


            } catch (Exception e) {
                // Errors from the listener are caught here, so they cannot change what go returns.
                e.printStackTrace();
            }
        }
    }

    public static void setiDeeplinkProtocolInterface(IDeeplinkProtocolInterface _iDeeplinkProtocolInterface) {
        iDeeplinkProtocolInterface = _iDeeplinkProtocolInterface;
    }

    public static IDeeplinkProtocolInterface getiDeeplinkProtocolInterface() {
        return iDeeplinkProtocolInterface;
    }

    public static void setRouteResponseCallBack(BBRouteResponseCallBack _routeResponseCallBack) {
        routeResponseCallBack = _routeResponseCallBack;
    }

    /**
     * If no interface was set, a registered callback creates one (null when there is neither). The
     * created interface is kept for later calls.
     */
    public static IBrowserRouteInterface getiBrowserRouteInterface() {
        if (iBrowserRouteInterface == null && routeResponseCallBack != null) {
            iBrowserRouteInterface = routeResponseCallBack.createRouteInterface();
        }
        return iBrowserRouteInterface;
    }

    public static void setiBrowserRouteInterface(IBrowserRouteInterface _iBrowserRouteInterface) {
        iBrowserRouteInterface = _iBrowserRouteInterface;
    }

    public static BBRouteResponseCallBack getRouteResponseCallBack() {
        return routeResponseCallBack;
    }
}
