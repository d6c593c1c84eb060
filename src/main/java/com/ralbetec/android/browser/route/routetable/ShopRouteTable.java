/*
 * Answers the shop-side login, VIP and header queries by looking up the host's
 * IBrowserRouteInterface through BBRoute and passing its answer to setResult. When no host is
 * registered, each query gets the unfind result instead.
 */
package com.ralbetec.android.browser.route.routetable;

import com.google.gson.Gson;
import com.ralbetec.android.browser.route.BBRoute;
import com.ralbetec.android.browser.route.BBRouteConstant;
import com.ralbetec.android.browser.route.BBRouteRequest;
import com.ralbetec.android.browser.route.BBRouteResponse;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultHeaderInfoBean;

public class ShopRouteTable extends BBRouteTable {
    public ShopRouteTable(String callbackToken) {
        super(callbackToken);
    }

    @Override
    public void startMatchInteface(BBRouteRequest pRouteRequest) {
        // Names other than these three cases set no result in this table.
        super.startMatchInteface(pRouteRequest);
        switch (pRouteRequest.interfaceName) {
            case "isLogin":
                isLogin();
                break;
            case "isVip":
                isVip();
                break;
            case "getHeadInfo":
                getHeadInfo();
                break;
        }
    }

    /**
     * 获取头部信息
     */
    private void getHeadInfo() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        RouteResultHeaderInfoBean data = iBrowserRouteInterface.getHeadInfo();
        // A null header bean gets the response-null result; otherwise the bean is serialized with
        // Gson and wrapped in a BBRouteResponse.
        if (data == null) {
            setResult(BBRouteConstant.getResponseNull());
            return;
        }
        setResult(new BBRouteResponse(new Gson().toJson(data)));
    }

    /**
     * 校验是否登录
     */
    private void isLogin() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The login flag goes straight to setResult without conversion.
        setResult(iBrowserRouteInterface.isLogin());
    }

    /**
     * 校验是否是VIP用户
     */
    private void isVip() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The VIP flag is forwarded the same way as isLogin.
        setResult(iBrowserRouteInterface.isVip());
    }
}
