/*
 * Routes business requests from the browser page to the host app. startMatchInteface switches on
 * the request's interface name and runs one private handler. Each handler first fetches the
 * IBrowserRouteInterface from BBRoute and answers with BBRouteConstant.getRequestUnfind() when
 * none is registered. Handlers read their arguments by name through the base table's
 * getStringParame, getDoubleParame and getIntegerParame and reject missing required ones. They
 * then call the matching host method and record the outcome with setResult or setResultJsonString.
 * The payment and VIP handlers also forward the request's callback token to the host.
 */
package com.ralbetec.android.browser.route.routetable;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.browser.route.BBRoute;
import com.ralbetec.android.browser.route.BBRouteConstant;
import com.ralbetec.android.browser.route.BBRouteRequest;
import com.ralbetec.android.browser.route.routetable.pojo.PayChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器端业务模块路由表
 */
public class BusinessRouteTable extends BBRouteTable {

    /**
     * The token given here goes to the base table; the payment and VIP handlers below instead
     * forward the token carried on each individual request.
     */
    public BusinessRouteTable(String callbackToken) {
        super(callbackToken);
    }

    @Override
    public void startMatchInteface(BBRouteRequest pRouteRequest) {
        // Base handling runs before the switch; the handlers then read parameters through the
        // getXxxParame helpers and take only callbackToken directly from pRouteRequest. A null
        // interfaceName makes the string switch throw NullPointerException, and a name with no
        // case leaves this table without setting any result.
        super.startMatchInteface(pRouteRequest);
        switch (pRouteRequest.interfaceName) {
            case "openWebView":
                openWebView();
                break;
            case "nativeInnerPay":
                //内部拼装参数原生支付
                nativeInnerPay(pRouteRequest.callbackToken);
                break;
            case "nativePay":
                //外部接入原生支付
                nativePay(pRouteRequest.callbackToken);
                break;
            case "buyVip":
                //购买vip
                buyVip(pRouteRequest.callbackToken);
                break;
            case "isMatrixForPay":
                //是否矩阵支付
                isMatrixForPay(pRouteRequest.callbackToken);
                break;
            case "getConfig":
                //获取全局配置
                getConfig();
                break;
            case "getAreaInfo":
                //获取地区信息
                getAreaInfo();
                break;
            case "getAge":
                //获取年龄
                getAge();
                break;
            case "courseExchange":
                //兑换口令
                courseExchange();
                break;
            case "getVipTagInfo":
                //获取VIP名称和标签
                getVipTagInfo();
                break;
            case "ageSelect":
                //选择年龄
                ageSelect();
                break;
            case "groupPay":
                //拼团支付
                groupPay(pRouteRequest.callbackToken);
                break;
        }
    }

    /**
     * 选择年龄
     */
    private void ageSelect() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        // Every handler starts with this lookup; with no host interface registered, the request
        // gets the unfind result and nothing else runs.
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        iBrowserRouteInterface.ageSelect();
        // Success is reported right after the host call; nothing the host does changes this
        // result.
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 获取VIP名称和标签
     */
    private void getVipTagInfo() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        String value = iBrowserRouteInterface.getVipTagInfo();
        // A null or empty tag string is replaced by the Gson JSON of a bare Object, "{}", so a
        // host returning "" yields "{}" and the page always gets a JSON object string.
        if(TextUtils.isEmpty(value)){
            value = new Gson().toJson(new Object());
        }
        setResultJsonString(value);
    }

    /**
     * 兑换口令
     */
    private void courseExchange() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        iBrowserRouteInterface.courseExchange();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 获取年龄
     */
    private void getAge() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The host's age value goes to setResult as is, with no empty check, unlike getVipTagInfo.
        setResult(iBrowserRouteInterface.getAge());
    }

    /**
     * 获取地区信息
     */
    private void getAreaInfo() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The area string is passed to setResultJsonString unchanged, without the "{}" fallback
        // used in getVipTagInfo.
        setResultJsonString(iBrowserRouteInterface.getAreaInfo());
    }

    /**
     * 获取全局参数
     */
    private void getConfig() {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // Global configuration is forwarded the same way as getAge, straight through setResult.
        setResult(iBrowserRouteInterface.getConfig());
    }

    /**
     * 内部拼装参数原生支付
     */
    private void nativeInnerPay(String callbackToken) {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // Every parameter defaults to an empty string when absent, so the emptiness check below
        // treats missing and blank values alike.
        String providerCode = getStringParame("providerCode", "");
        String merchantNo = getStringParame("merchantNo", "");
        String channelCode = getStringParame("channelCode", "");
        String tradeNo = getStringParame("tradeNo", "");
        String productName = getStringParame("productName", "");
        String productDesc = getStringParame("productDesc", "");
        String payData = getStringParame("payData", "");
        String callbackName = getStringParame("callbackName", "");
        String channelId = getStringParame("channelId", "");
        String payGoodsType = getStringParame("payGoodsType", "");
        String sku = getStringParame("sku", "");
        String skuType = getStringParame("skuType", "");
        // The request key is goodsId while the local variable is goodId.
        String goodId = getStringParame("goodsId", "");
        // Eight fields are required: channelCode, providerCode, merchantNo, tradeNo, payData,
        // payGoodsType, sku and goodsId. productName, productDesc, callbackName, channelId and
        // skuType may be empty and are still forwarded. Any single empty required field yields the
        // param-error result and the host is not called.
        if (TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(providerCode)
                || TextUtils.isEmpty(merchantNo) || TextUtils.isEmpty(tradeNo)
                || TextUtils.isEmpty(payData) || TextUtils.isEmpty(payGoodsType)
                || TextUtils.isEmpty(sku) || TextUtils.isEmpty(goodId)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        // The argument order differs from the order the parameters were read, with channelId first
        // and callbackToken last, and must match the host method's signature.
        iBrowserRouteInterface.nativeInnerPay(channelId, channelCode, providerCode, merchantNo,
                tradeNo, payData, payGoodsType, sku, skuType, goodId, productName, productDesc, callbackName, callbackToken);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 原生支付
     */
    private void nativePay(String callbackToken) {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        String providerCode = getStringParame("providerCode", "");
        String merchantNo = getStringParame("merchantNo", "");
        String channelCode = getStringParame("channelCode", "");
        String tradeNo = getStringParame("tradeNo", "");
        String payData = getStringParame("payData", "");
        String payGoodsType = getStringParame("payGoodsType", "");
        String callbackName = getStringParame("callbackName", "");
        // Six fields are required here and callbackName is optional; unlike nativeInnerPay, this
        // path carries no sku, goodsId or product details.
        if (TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(providerCode)
                || TextUtils.isEmpty(merchantNo) || TextUtils.isEmpty(tradeNo)
                || TextUtils.isEmpty(payData) || TextUtils.isEmpty(payGoodsType)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        iBrowserRouteInterface.nativePay(channelCode, providerCode, merchantNo, tradeNo, payData, payGoodsType, callbackName, callbackToken);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 拼团支付
     */
    private void groupPay(String callbackToken) {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        String activityID = getStringParame("activityID", "");
        String isGroup = getStringParame("isGroup", "");
        String groupID = getStringParame("groupID", "");
        String callbackFun = getStringParame("callbackFun", "");
        String title = getStringParame("title", "");
        // priceNum is the only numeric argument; a null value fails the check below, while a zero
        // price passes it.
        Double priceNum = getDoubleParame("priceNum");
        // callbackFun is not checked, so an empty callback name still reaches the host.
        if (TextUtils.isEmpty(activityID) || TextUtils.isEmpty(isGroup)
                || TextUtils.isEmpty(groupID) || TextUtils.isEmpty(title)
                || priceNum == null ) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        iBrowserRouteInterface.groupPay(activityID, isGroup, groupID, title, priceNum,callbackToken,callbackFun);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 购买vip
     */
    private void buyVip(String callBackToken) {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        String packageId = getStringParame("packageId", "");
        String processId = getStringParame("processId", "");
        String processObjectId = getStringParame("processObjectId", "");
        // The callbackFun key is read into callbackLogin and detentionCancel into detentionDrop,
        // and the host receives them in those positions.
        String callbackLogin = getStringParame("callbackFun", "");
        String detentionTitle = getStringParame("detentionTitle", "");
        String detentionContent = getStringParame("detentionContent", "");
        String detentionBuy = getStringParame("detentionBuy", "");
        String detentionDrop = getStringParame("detentionCancel", "");
        String payChannel = getStringParame("payChannel", "");
        // The channel list is parsed from payChannel before the required fields are checked, so
        // Gson parse errors from a malformed payChannel surface here, ahead of the param-error
        // check.
        List<PayChannelBean.PayChannelItem> channelList = new Gson().fromJson(payChannel,
                new TypeToken<ArrayList<PayChannelBean.PayChannelItem>>() {}.getType());
        // Only packageId, processId and processObjectId are required; the detention texts and the
        // channel list may be empty.
        if (TextUtils.isEmpty(packageId) || TextUtils.isEmpty(processId) || TextUtils.isEmpty(processObjectId)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        iBrowserRouteInterface.buyVip(packageId, processId, processObjectId, callBackToken, callbackLogin, detentionTitle, detentionContent, detentionBuy, detentionDrop, channelList);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 拉起H5
     */
    private void openWebView() {
        IBrowserRouteInterface iBrowserRouteInterface = BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // Only url is passed through UtilParam.decode; title and isSystemBrowser are forwarded
        // raw.
        String url = UtilParam.decode(getStringParame("url", ""));
        String title = getStringParame("title", "");
        String isSystemBrwser = getStringParame("isSystemBrowser", "");
        // type defaults to 1 when the request omits it. No field is validated here, so an empty
        // url still reaches the host and success is reported.
        int type = getIntegerParame("type", 1);
        iBrowserRouteInterface.openWebView(url, title, isSystemBrwser, type);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 是否矩阵支付
     */
    private void isMatrixForPay(String callBackToken) {
        IBrowserRouteInterface iBrowserRouteInterface =
                BBRoute.getiBrowserRouteInterface();
        if (iBrowserRouteInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The host's matrix-pay answer is handed to setResult directly.
        setResult(iBrowserRouteInterface.isMatrixForPay());
    }
}
