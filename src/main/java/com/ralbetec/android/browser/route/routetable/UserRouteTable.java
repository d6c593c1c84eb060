/*
 * Routes user-account, membership, subscription and payment requests from web pages to the host
 * browser's route interface, fetched from BBRoute on each call. startMatchInteface lets the base
 * class handle the request first, then switches on the interface name and runs one private
 * handler. Every handler reports a "request unfind" result when no route interface is registered;
 * otherwise it reads parameters through inherited getters, calls the interface and stores the
 * outcome with setResult. Results are constant success or error responses, values passed straight
 * through, or beans turned into JSON with Gson and wrapped in a BBRouteResponse.
 */
package com.ralbetec.android.browser.route.routetable;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.android.base.BB;
import com.ralbetec.android.browser.route.BBRoute;
import com.ralbetec.android.browser.route.BBRouteConstant;
import com.ralbetec.android.browser.route.BBRouteRequest;
import com.ralbetec.android.browser.route.BBRouteResponse;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultHeaderInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultUserInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultUserInfoForWebBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultVipInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 用户接口
 *
 */

public class UserRouteTable extends BBRouteTable {

    /**
     * Request key for union-pay support in getBaseHeadInfo; the same string is the key under which
     * the answer is added to the returned map.
     */
    private static final String PARAM_HEAD_INFO_ISSUPORTUNIONPAY = "isSupportUnionPay";//查询是否支持银联支付

    /**
     * The interface host is handed unchanged to the base route table.
     */
    public UserRouteTable(String interfaceHost) {
        super(interfaceHost);
    }

    @Override
    public void startMatchInteface(BBRouteRequest request) {
        // The base class handles the request before dispatch; the handlers below then read
        // parameters and the callback token through inherited members.
        super.startMatchInteface(request);
        // There is no default branch, so an interface name that matches no case runs no handler
        // and this class sets no result for it.
        switch (request.interfaceName){
            case "showLogin"://登录接口
                showLogin();
                break;
            case "isLogin"://是否已经登录接口
                isLogin();
                break;
            case "getUserInfo"://获取用户信息接口
                getUserInfo();
                break;
            case "getUserInfoForWeb"://H5格式获取用户信息接口
                getUserInfoForWeb();
                break;
            case "logout"://登出账号接口
                logout();
                break;
            case "clearUserInfo"://清除用户相关信息接口
                clearUserInfo();
                break;
            case "refreshUserInfo"://刷新用户信息
                refreshUserInfo();
                break;
            case "getVipInfo"://查询用户会员信息
                getVipInfo();
                break;
            case "showPay"://支付接口
                showPay();
                break;
            case "restorePay"://恢复支付接口
                restorePay();
                break;
            case "toOrderList"://打开订单查询列表
                toOrderList();
                break;
            case "toSubscriptions"://打开订阅列表
                toSubscriptions();
                break;
            case "getAutoSubscriptionStatus"://查询自动订阅状态
                // The request's callback token is passed in and later used as the web view id for
                // the asynchronous JavaScript callback.
                getAutoSubscriptionStatus(request.callbackToken);
                break;
            case "toVoucherList"://打开优惠券页面
                toVoucherList();
                break;
            case "toService"://打开服务页面
                toService();
                break;
            case "toMemberCenter":	//跳转到会员中心
                toMemberCenter();
                break;
            case "emailbound":	//邮箱绑定
                emailbound();
                break;
            case "isSubscribeDiscount"://查询是否订阅优惠
                isSubscribeDiscount();
                break;
            case "getHeadInfo"://获取头部信息
                getHeadInfo();
                break;
            case "getBaseHeadInfo"://基础信息的字段信息
                getBaseHeadInfo();
                break;
            case "isSubscribeManageShow"://是否显示订阅管理
                isSubscribeManageShow();
                break;
            case "toSubscribeManage"://打开订阅管理
                toSubscribeManage();
                break;
        }
    }

    /**
     * 显示登录窗口
     * type 登录类型
     * gotoUrl 跳转地址
     * callbackName 回调的函数
     * callbackToken 回调标识
     */
    private void showLogin() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }

        // Type defaults to 1 and gotoUrl is decoded with UtilParam before use; the callback name
        // and the request's token let the host report the login outcome later.
        iBrowserRouteInterface.showLogin(getIntegerParame("type", 1)
                , UtilParam.decode(getStringParame("gotoUrl", "")), getStringParame("callbackName", "")
                , bbRouteRequest.callbackToken);
        // Success here only means the login window was requested, not that the user logged in.
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 查询用户是否登录
     */
    private void isLogin() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // The interface's answer is handed to setResult as returned, with no wrapping or JSON
        // conversion.
        setResult(iBrowserRouteInterface.isLogin());
    }

    /**
     * 查询是否订阅优惠
     */
    private void isSubscribeDiscount() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // Passed through to setResult as returned, like isLogin.
        setResult(iBrowserRouteInterface.isSubscribeDiscount());
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        RouteResultUserInfoBean userInfo = iBrowserRouteInterface.getUserInfo();
        // A null bean yields the "response null" result rather than "request unfind", telling the
        // page the host exists but has no user data.
        if (userInfo == null) {
            setResult(BBRouteConstant.getResponseNull());
            return;
        }
        // A fresh Gson instance serializes the bean's fields into the response body.
        setResult(new BBRouteResponse(new Gson().toJson(userInfo)));
    }

    /**
     * 用户信息查询 H5格式
     */
    private void getUserInfoForWeb() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // Same flow as getUserInfo, but with the bean shaped for web pages.
        RouteResultUserInfoForWebBean userInfoForWeb = iBrowserRouteInterface.getUserInfoForWeb();
        if (userInfoForWeb == null) {
            setResult(BBRouteConstant.getResponseNull());
            return;
        }
        setResult(new BBRouteResponse(new Gson().toJson(userInfoForWeb)));
    }

    /**
     * 登出账号
     */
    private void logout() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            // Unlike the handlers above, this uses the message-less variant of the unfind result.
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The logout result from the host is passed straight to setResult.
        setResult(iBrowserRouteInterface.logout());
    }

    /**
     * 清除用户相关信息
     */
    private void clearUserInfo() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // Whatever clearUserInfo returns becomes the route result unchanged.
        setResult(iBrowserRouteInterface.clearUserInfo());
    }

    /**
     * 刷新用户状态
     */
    private void refreshUserInfo() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // The no-argument refresh runs first, then the overload that carries the callback name and
        // token so the host can notify the page; success is set after both.
        iBrowserRouteInterface.refreshUserInfo();
        iBrowserRouteInterface.refreshUserInfo(getStringParame("callbackName", ""), bbRouteRequest.callbackToken);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 查询用户会员信息
     */
    private void getVipInfo() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        RouteResultVipInfoBean vipInfo = iBrowserRouteInterface.getVipInfo();
        // A missing VIP bean gives "request unfind", not the "response null" used by getUserInfo
        // and getHeadInfo.
        if (vipInfo == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        setResult(new BBRouteResponse(new Gson().toJson(vipInfo)));
    }

    /**
     * 充值 显示支付窗口
     * payPlansId 充值项Id
     * payPlansPrice 充值项价格
     * payPlansName
     * paySuccessTip 支付成功提示语
     * payRestrictionId 支付列表配置id
     * payType 支付类型
     * priceType
     * sku
     * testResult
     * payData
     * subscribeType 是否是订阅充值
     * subscribeMarket 商品列表
     * liveTimeType
     * liveTimeNum
     */
    private void showPay() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }

        // String parameters default to an empty string and integer parameters to 0 when absent, so
        // the host always receives fourteen non-missing arguments in this fixed order.
        iBrowserRouteInterface.showPay(
                getStringParame("payPlansId", ""),
                getStringParame("payPlansPrice", ""),
                getStringParame("payPlansName", ""),
                getStringParame("paySuccessTip", ""),
                getStringParame("payRestrictionId", ""),
                getIntegerParame("payType", 0),
                getIntegerParame("priceType", 0),
                getStringParame("sku", ""),
                getIntegerParame("testResult", 0),
                getStringParame("payData", ""),
                getIntegerParame("subscribeType", 0),
                getStringParame("subscribeMarket", ""),
                getIntegerParame("liveTimeType", 0),
                getIntegerParame("liveTimeNum", 0));
        // Success only confirms the pay window was requested; the payment outcome is not returned
        // through this result.
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 恢复支付
     */
    private void restorePay() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // Restoring runs on the host; this route reports success as soon as the call returns.
        iBrowserRouteInterface.restorePay();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 打开订单查询列表
     */
    private void toOrderList() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The next four handlers (order list, subscriptions, vouchers, service) follow the same
        // pattern: open a host page and report success.
        iBrowserRouteInterface.toOrderListPage();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 打开订阅列表
     */
    private void toSubscriptions() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        iBrowserRouteInterface.toSubscriptionsPage();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 查询自动订阅状态
     */
    private void getAutoSubscriptionStatus(String webViewId) {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }

        // Success is set before the status is fetched; the real status reaches the page only
        // through the JavaScript callback below.
        setResult(BBRouteConstant.getRequestSuccess());
        // With no callbackName parameter, an empty name is passed to callbackJS.
        String callbackName = getStringParame("callbackName", "");
        // Gson turns a null status into the text "null", so the page still gets a callback.
        String json = new Gson().toJson(iBrowserRouteInterface.getAutoSubscriptionStatus());
        // The callback is addressed by the request's callback token, which is passed in as
        // webViewId.
        BB.getBrowser().callbackJS(webViewId, callbackName, json);
    }

    /**
     * 打开优惠券列表
     */
    private void toVoucherList() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        iBrowserRouteInterface.toVoucherListPage();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 打开服务页面
     */
    private void toService() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        iBrowserRouteInterface.toServicePage();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 打开会员中心
     */
    private void toMemberCenter() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // This getter has no default, so a missing or empty source fails the TextUtils.isEmpty
        // check and the host is never called.
        String source = getStringParame("source");
        if (TextUtils.isEmpty(source)){
            // A parameter error is reported instead of opening the member center without a source.
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        iBrowserRouteInterface.toMemberCenter(source);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 邮箱绑定
     */
    private void emailbound() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // Binding is started on the host; success is reported without waiting for its outcome.
        iBrowserRouteInterface.emailbound();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 获取头部信息
     */
    private void getHeadInfo() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // Handled like getUserInfo: null gives "response null", otherwise the bean is sent as
        // JSON.
        RouteResultHeaderInfoBean routeResultHeaderInfoBean = iBrowserRouteInterface.getHeadInfo();
        if (routeResultHeaderInfoBean == null) {
            setResult(BBRouteConstant.getResponseNull());
            return;
        }
        setResult(new BBRouteResponse(new Gson().toJson(routeResultHeaderInfoBean)));
    }

    /**
     * 按字段获取基础头信息
     */
    private void getBaseHeadInfo() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }

        // headKeys must be a non-empty array; null or empty gives a parameter error and the host
        // is not asked.
        List<String> headKeys = getArrayParame("headKeys");
        if (headKeys == null || headKeys.size() == 0) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        //获取基础头信息
        Map<String, String> keyValue = iBrowserRouteInterface.getBaseHeadInfo(headKeys);
        //补充是否支持银联
        if (headKeys.contains(PARAM_HEAD_INFO_ISSUPORTUNIONPAY)) {
            // The host may return null for the base fields; a new map is created only when
            // union-pay support was requested. For example, headKeys ["isSupportUnionPay"] with a
            // null host map yields {"isSupportUnionPay": "true"} or "false".
            keyValue = keyValue == null ? new HashMap<String, String>() : keyValue;
            // The host's answer is stored as its string form, replacing any value the base map
            // already held under this key.
            keyValue.put(PARAM_HEAD_INFO_ISSUPORTUNIONPAY, String.valueOf(iBrowserRouteInterface.isSupportUnionPay()));
        }
        // The map, or null when the host returned none and union pay was not requested, is passed
        // to setResult as is.
        setResult(keyValue);
    }

    /**
     * 查询是否显示订阅管理
     */
    private void isSubscribeManageShow() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // The host's decision on showing subscription management is returned unchanged.
        setResult(iBrowserRouteInterface.isSubscribeManageShow());
    }

    /**
     * 打开订阅管理
     */
    private void toSubscribeManage() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind("iBrowserRouteInterface未实现"));
            return;
        }
        // Opens the subscription management page; success only means the request was passed to the
        // host.
        iBrowserRouteInterface.toSubscribeManage();
        setResult(BBRouteConstant.getRequestSuccess());
    }

}
