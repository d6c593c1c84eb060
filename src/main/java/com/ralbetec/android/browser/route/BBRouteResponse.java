package com.ralbetec.android.browser.route;

/**
 * Answer of a bridge call, sent to the page as JSON: status (BBRouteConstant codes), data and
 * message.
 */
public class BBRouteResponse {
    public int status;
    public String data;
    public String message;

    public BBRouteResponse(int status, String data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * A successful answer carrying data.
     */
    public BBRouteResponse(String data) {
        this(BBRouteConstant.REQUEST_SUCCESS, data, "调用成功");
    }
}
