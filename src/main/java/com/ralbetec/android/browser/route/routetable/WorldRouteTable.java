/*
 * Handles two routed calls: the base class sees the request first, then the interface name selects
 * either subscription-click forwarding or retrieval of the picture-insert config. Both need the
 * browser route interface from BBRoute and report getRequestUnfind when it is absent.
 */
package com.ralbetec.android.browser.route.routetable;

import com.google.gson.Gson;
import com.ralbetec.android.browser.route.BBRoute;
import com.ralbetec.android.browser.route.BBRouteConstant;
import com.ralbetec.android.browser.route.BBRouteRequest;
import com.ralbetec.android.browser.route.BBRouteResponse;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultActivityInsertConfigBean;

public class WorldRouteTable extends BBRouteTable {
    public WorldRouteTable(String moduleName) {
        super(moduleName);
    }

    @Override
    public void startMatchInteface(BBRouteRequest routeRequest) {
        super.startMatchInteface(routeRequest);
        // Names other than the two cases fall through without this class setting a result.
        switch (routeRequest.interfaceName) {
            case "subsClick":
                subsClick();
                break;
            case "ActivityInsertPictureConfig":
                activityInsertPictureConfig();
                break;
        }
    }

    /**
     * 订阅点击
     */
    private void subsClick() {

        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }

        // All four plan fields default to "" and none is checked, so the click is forwarded even
        // when every field is empty.
        String payPlansId = getStringParame("payPlansId", "");
        String payPlansName = getStringParame("payPlansName", "");
        String payPlansPrice = getStringParame("payPlansPrice", "");
        String paySuccessTip = getStringParame("paySuccessTip", "");
        routeInterface.subsClick(payPlansId, payPlansName, payPlansPrice, paySuccessTip);
        setResult(BBRouteConstant.getRequestSuccess());
    }


    /**
     * 动态插入图片配置接口
     */
    private void activityInsertPictureConfig() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }

        RouteResultActivityInsertConfigBean activityInsertBean = routeInterface.getActivityInsertPictureConfig();
        // A null config is reported with the same getRequestUnfind code as a missing interface, so
        // callers cannot tell the two apart.
        if (activityInsertBean == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }

        // The config bean is serialized with Gson and returned as the response body.
        Gson gson = new Gson();
        String jsonResult = gson.toJson(activityInsertBean);
        setResult(new BBRouteResponse(jsonResult));
    }

}
