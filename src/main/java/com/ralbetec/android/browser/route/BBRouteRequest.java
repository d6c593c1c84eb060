/*
 * Parses a route URL made of the prefix, a classify/interface path, then an optional '?' and a
 * JSON object, into public fields that route tables read. Parsing runs in the constructor; any
 * failure stores an error response at once, and execRequest then returns it without routing.
 * Otherwise execRequest hands the request to BBRouteTableManger, whose tables fill
 * bbRouteResponse, and forward lets a handler re-route to another URL and adopt that URL's result.
 */
package com.ralbetec.android.browser.route;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.android.base.util.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 路由请求
 */
public class BBRouteRequest {
    public JSONObject parameJsonObject;
    public String parameSrcString = "";
    public String classify = "";
    public String interfaceName = "";
    /**
     * Stays null until parsing fails or a route table answers; a non-null value ends routing.
     */
    public BBRouteResponse bbRouteResponse;
    public String callbackToken;
    public String platform;
    public String url;

    public BBRouteRequest(String _url, String _token) {
        url = _url;
        callbackToken = _token;
        analysisParam();
    }

    private void analysisParam() {
        if (TextUtils.isEmpty(url)) {
            bbRouteResponse = BBRouteConstant.getRequestFormatError();
            return;
        }
        if (!url.startsWith(BBRouteConstant.REQUEST_PROTOCOL)) {
            bbRouteResponse = BBRouteConstant.getRequestFormatError();
            return;
        }

        String urlBody = url.replaceFirst(BBRouteConstant.REQUEST_PROTOCOL, "");
        String[] params = urlBody.split("[?]");
        if (params.length == 0) {
            bbRouteResponse = BBRouteConstant.getRequestFormatError();
            return;
        }

        if (!TextUtils.isEmpty(params[0])) {
            // The path needs exactly two segments: "account/login" is accepted, while "account" or
            // "account/login/x" is a format error.
            String[] paramClass = params[0].split("[/]");
            if (paramClass.length == 2) {
                classify = paramClass[0].trim();
                interfaceName = paramClass[1].trim();
                L.e("===route===", "接口类别:" + classify);
                L.e("===route===", "接口名称:" + interfaceName);
            } else {
                bbRouteResponse = BBRouteConstant.getRequestFormatError();
                return;
            }
            try {
                // The parameters are taken as everything after the path rather than the second
                // split piece, so a '?' inside the JSON is kept; a lone "?" or nothing at all
                // gives an empty object.
                String paramString = urlBody.replaceFirst(params[0], "");
                if (TextUtils.isEmpty(paramString) || paramString.length() <= 1) {
                    parameJsonObject = new JSONObject("{}");
                } else {
                    if (paramString.startsWith("?")) {
                        paramString = paramString.substring(1);
                    }
                    parameSrcString = paramString;
                    L.e("===route===", "参数原始串:" + parameSrcString);
                    parameJsonObject = new JSONObject(paramString);
                    deleteJsonKeyBlank();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bbRouteResponse = BBRouteConstant.getRequestParamError();
            }
        } else {
            bbRouteResponse = BBRouteConstant.getRequestFormatError();
        }
    }

    /**
     * Keys are collected first and changed afterwards so the object is not modified while its key
     * iterator runs; " id " becomes "id", replacing any value already under "id".
     */
    private void deleteJsonKeyBlank() {
        try {
            List<String> fixList = new ArrayList<>();
            Iterator it = parameJsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (key.length() != key.trim().length()) {
                    fixList.add(key);
                }
            }
            for (String key : fixList) {
                parameJsonObject.put(key.trim(), parameJsonObject.get(key));
                parameJsonObject.remove(key);
            }
            if (fixList.size() != 0) {
                L.e("===route===", "参数键存在空格，已为您自动修复!修复后参数串：" + parameJsonObject.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用接口
     *
     * @return
     */
    public BBRouteResponse execRequest() {
        //异常提前截断
        if (bbRouteResponse != null) {
            return bbRouteResponse;
        }
        try {
            BBRouteTableManger.get().doRoute(this);
        } catch (Exception e) {
            e.printStackTrace();
            bbRouteResponse = BBRouteConstant.getRequestFinal();
            // The response is set to REQUEST_FINAL before rethrowing, so BBRoute's callback still
            // sees a failed status.
            throw  e;
        }
        return bbRouteResponse;
    }

    /**
     * 转发请求
     *
     * @param _url
     */
    public void forward(String _url) {
        if (_url.indexOf("?") == -1 && !TextUtils.isEmpty(parameSrcString)) {
            _url += ("?" + parameSrcString);
        }
        L.e("===route===", "转发协议链接:" + _url);
        // The forwarded call goes through a new BBRoute with the same platform and token, so the
        // registered callback also fires for it; its JSON result is parsed back into this
        // request's response.
        String data = new BBRoute(platform).link(_url,callbackToken).go();
        if (TextUtils.isEmpty(data)) {
            bbRouteResponse = BBRouteConstant.getRequestFinal();
        } else {
            bbRouteResponse = new Gson().fromJson(data, BBRouteResponse.class);
        }
    }
}
