/*
 * Holds the protocol prefix, platform codes and route status codes, plus factories that each build
 * a new BBRouteResponse with a status, an empty second field and a fixed Chinese message.
 */
package com.ralbetec.android.browser.route;

/**
 * 路由常量类
 */
public class BBRouteConstant {
    /**
     * Every route URL must start with this prefix; BBRouteRequest rejects any other URL with
     * REQUEST_FORMAT_ERROR.
     */
    public static final String REQUEST_PROTOCOL = "jalnoren://";
    public static final String PLATFORM_GAME_2D = "1";
    public static final String PLATFORM_GAME_3D = "2";
    public static final String PLATFORM_WEB = "3";
    public static final String PLATFORM_APP ="4";

    public static final String GAME_ERROR_COUNT ="e52c02c2-72f4-46dc-b697-1fa72cbd3445";

    /**
     * Only REQUEST_SUCCESS counts as success in BBRoute's callback; every other code leads to
     * onRouteFail.
     */
    public static final int REQUEST_FINAL = 0;
    public static final int REQUEST_SUCCESS = 1;
    public static final int REQUEST_PARAM_ERROR = 2;
    public static final int REQUEST_FORMAT_ERROR = 3;
    public static final int RESPONSE_NULL = 4;

    public static final int REQUEST_UNFIND = 404;
    public static final int REQUEST_UNKNOW =999;

    /**
     * Used when routing threw, both as the request's response and as the fallback JSON that go
     * returns.
     */
    public static BBRouteResponse getRequestFinal(){
        return new BBRouteResponse(REQUEST_FINAL,"","调用失败");
    }
    public static BBRouteResponse getRequestUnknow(){
        return new BBRouteResponse(REQUEST_UNKNOW,"","未知异常");
    }
    public static BBRouteResponse getRequestParamError(){
        return new BBRouteResponse(REQUEST_PARAM_ERROR,"","参数异常");
    }
    public static BBRouteResponse getRequestFormatError(){
        return new BBRouteResponse(REQUEST_FORMAT_ERROR,"","链接解析异常");
    }
    public static BBRouteResponse getResponseNull(){
        return new BBRouteResponse(RESPONSE_NULL,"","获取数据为空");
    }
    public static BBRouteResponse getRequestSuccess(){
        return new BBRouteResponse(REQUEST_SUCCESS,"","调用成功");
    }
    public static BBRouteResponse getRequestUnfind(){
        return new BBRouteResponse(REQUEST_UNFIND,"","接口未实现");
    }
    public static BBRouteResponse getRequestUnfind(String _interfaceName){
        return new BBRouteResponse(REQUEST_UNFIND,"","接口未实现:"+_interfaceName);
    }

}
