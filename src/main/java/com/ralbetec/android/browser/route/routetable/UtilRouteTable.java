/*
 * Handles calls routed to a utility module. startMatchInteface passes the request to the base
 * class, then switches on the interface name to a private handler. Most handlers look up the
 * browser route interface from BBRoute and report getRequestUnfind when it is absent. They then
 * read parameters with getStringParame, reject missing required ones, forward the call to the
 * interface and report through setResult. Loading and offline views are triggered by broadcasts
 * limited to this app's package. Parent checks answer JavaScript later through callbackJS, while
 * the network type and pay channels are computed and returned at once.
 */
package com.ralbetec.android.browser.route.routetable;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.android.base.BB;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.browser.route.BBRoute;
import com.ralbetec.android.browser.route.BBRouteConstant;
import com.ralbetec.android.browser.route.BBRouteRequest;
import com.ralbetec.android.browser.route.BBRouteResponse;
import com.ralbetec.android.browser.route.routetable.pojo.PayChannelBean;
import com.ralbetec.android.protocollibrary.ifs.IParentCheckResult;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class UtilRouteTable extends BBRouteTable {
    public UtilRouteTable(String moduleName) {
        super(moduleName);
    }

    @Override
    public void startMatchInteface(BBRouteRequest routeRequest) {
        super.startMatchInteface(routeRequest);
        // Names that match no case fall through, and this class then calls setResult for nothing.
        switch (routeRequest.interfaceName) {
            case "hasCameraPermission":
                hasCameraPermission();
                break;
            case "requestCameraPermission":
                requestCameraPermission();
                break;
            case "showloading":
                showloading();
                break;
            case "hideloading":
                hideloading();
                break;
            case "closeWebClick":
                closeWebClick();
                break;
            case "parentCheck":
                parentCheck(routeRequest.callbackToken);
                break;
            case "showOffline":
                showOffline();
                break;
            case "getNetworkType":
                getNetworkType();
                break;
            case "share":
                share();
                break;
            case "getPaySdk":
                getPaySdk();
                break;
            case "saveImageToAlbum":
                saveImageToAlbum();
                break;
            case "playAudio":
                playAudio();
                break;
            case "stopAudio":
                stopAudio();
                break;
            case "playAudioEffect":
                playAudioEffect();
                break;
            case "openMiniProgram":
                openMiniProgram();
                break;
            case "openWebView":
                openWebView();
                break;
        }
    }

    /**
     * · 获取相机权限状态
     */
    private void hasCameraPermission() {
        // Only checks the single camera permission at call time, without prompting, and returns
        // the answer wrapped as a Boolean.
        setResult(Boolean.valueOf(PermissionUtils.isGranted("android.permission.CAMERA")));
    }

    /**
     * · 申请相机权限
     * · status:0 拒绝 1 同意 2 拒绝并勾选“不再询问”
     */
    private void requestCameraPermission() {
        // Requests the camera permission group and maps the outcome to status 1 (granted), 0
        // (denied) or 2 (denied with "don't ask again"). Each callback sets a result only when the
        // camera permission appears in the list it checks.
        PermissionUtils.permission("android.permission-group.CAMERA").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                if (CollectionUtils.isNotEmpty(permissionsGranted)
                        && permissionsGranted.contains("android.permission.CAMERA")) {
                    setResult(1);
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // The denied-forever list is checked before the plain denied list, so a camera
                // permission found in both is reported as 2.
                if (CollectionUtils.isNotEmpty(permissionsDeniedForever)
                        && permissionsDeniedForever.contains("android.permission.CAMERA")) {
                    setResult(2);
                } else if (CollectionUtils.isNotEmpty(permissionsDenied)
                        && permissionsDenied.contains("android.permission.CAMERA")) {
                    setResult(0);
                }
            }
        }).request();
    }

    /**
     * 显示loading动画
     * 目前这个接口直接发广播去处理了
     */
    private void showloading() {
        // The interface itself is not called here. Its presence only gates the broadcast, so a
        // missing browser host yields getRequestUnfind instead of a broadcast that no one handles.
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        //发一个广播让Module模块去显示Loading
        Intent intent = new Intent();
        intent.setAction("show_view_show_loading_action");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(BBModuleManager.getContext().getPackageName());
        BBModuleManager.getContext().sendBroadcast(intent);
        // Success is reported as a plain Boolean true, not the getRequestSuccess constant that the
        // interface-backed handlers use.
        setResult(true);
    }

    /**
     * 隐藏loading动画
     * 目前这个接口直接发广播去处理了
     */
    private void hideloading() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        //发一个广播让Module模块去隐藏Loading
        Intent intent = new Intent();
        // Mirrors showloading and differs only in the action string.
        intent.setAction("show_view_hide_loading_action");
        intent.setPackage(BBModuleManager.getContext().getPackageName());
        BBModuleManager.getContext().sendBroadcast(intent);
        setResult(true);
    }

    /**
     * webview关闭按钮点击事件
     */
    private void closeWebClick() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The interface does the closing; this handler only relays the click and reports success.
        routeInterface.closeWebClick();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 家长控制
     */
    private void parentCheck(final String callbackToken) {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // All three parameters are required. If any is null or empty, a parameter error is
        // returned before the interface is touched.
        String type = getStringParame("type");
        String title = getStringParame("title");
        final String callbackName = getStringParame("callbackName");
        if (TextUtils.isEmpty(type)
                || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(callbackName)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        // The check finishes asynchronously. onSuccess calls the JavaScript function named by
        // callbackName with "true", and onFail calls it with "false". callbackToken routes each
        // call back to the page that made the request.
        routeInterface.parentCheck(type, title, new IParentCheckResult() {
            @Override
            public void onSuccess() {
                BB.getBrowser().callbackJS(callbackToken, callbackName, "true");
            }

            @Override
            public void onFail() {
                BB.getBrowser().callbackJS(callbackToken, callbackName, "false");
            }
        });
        // Success is reported at once, meaning only that the check was started. The real answer
        // arrives later through callbackJS.
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 无网的时候显示断网页
     * 这里直接发个广播然后显示断网页就行了
     */
    private void showOffline() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }

        //发一个广播让Module模块去显示无网页面
        Intent intent = new Intent();
        // Uses the same broadcast pattern as the loading handlers, with the network-error action.
        intent.setAction("show_view_net_error_action");
        intent.setPackage(BBModuleManager.getContext().getPackageName());
        BBModuleManager.getContext().sendBroadcast(intent);
        setResult(true);
    }

    /**
     * 获取当前网络状态
     */
    private void getNetworkType() {
        // Returns a label string rather than a status constant; realGetNetworkType explains the
        // possible values.
        setResult(realGetNetworkType());
    }

    /**
     * 分享
     */
    private void share() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // Every parameter defaults to "", so an absent key arrives as an empty string. image, url
        // and path are also passed through UtilParam.decode.
        String platform = getStringParame("platform", "");
        String title = getStringParame("title", "");
        String type = getStringParame("type", "");
        String text = getStringParame("text", "");
        String image = UtilParam.decode(getStringParame("image", ""));
        String url = UtilParam.decode(getStringParame("url", ""));
        String appletUserName = getStringParame("appletUserName", "");
        String path = UtilParam.decode(getStringParame("path", ""));
        String miniprogramType = getStringParame("miniprogramType", "");
        // Only platform, image and type are required. title, text, url, appletUserName, path and
        // miniprogramType may reach the interface empty.
        if (TextUtils.isEmpty(platform)
                || TextUtils.isEmpty(image)
                || TextUtils.isEmpty(type)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        routeInterface.share(platform, title, type, text, image, url, appletUserName, path, miniprogramType);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 获取支付渠道
     */
    private void getPaySdk() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        List<PayChannelBean.PayChannelItem> paySdk = routeInterface.getPaySdk();
        // A null list is reported as getResponseNull. An empty list is not null, so it is still
        // wrapped and serialized.
        if (paySdk == null) {
            setResult(BBRouteConstant.getResponseNull());
            return;
        }

        // The list is wrapped in PayChannelBean and serialized with Gson, and the JSON string
        // becomes the response body.
        PayChannelBean payChannelBean = PayChannelBean.build(paySdk);
        Gson gson = new Gson();
        String json = gson.toJson(payChannelBean);
        setResult(new BBRouteResponse(json));
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToAlbum() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The url is decoded before the emptiness check, so a value that decodes to empty is
        // rejected as a parameter error.
        String url = UtilParam.decode(getStringParame("url", ""));
        if (TextUtils.isEmpty(url)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        routeInterface.saveImageToAlbum(url);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 获取网络类型
     */
    private String realGetNetworkType() {
        // Returns "无网络" when there is no ConnectivityManager, when there is no connected active
        // network, or when the active type is neither Wi-Fi nor mobile.
        ConnectivityManager connMgr = (ConnectivityManager) BBModuleManager.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return "无网络";
        }

        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return "无网络";
        }

        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The subtype name is read up front because the default branch both compares it and
            // may return it as is.
            String subtypeName = activeNetworkInfo.getSubtypeName();

            // The numeric subtype picks the label. For example, HSDPA gives "3G" and LTE gives
            // "4G", and the raw codes 14 and 15 are also treated as "3G".
            switch (activeNetworkInfo.getSubtype()) {

                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case 14:
                case 15:
                    return "3G";

                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";

                default:
                    // For any unlisted subtype, the name is compared without regard to case:
                    // "wcdma" gives "3G". Any other name, such as "NR", is returned unchanged, so
                    // callers can receive strings beyond the four fixed labels.
                    if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                            || subtypeName.equalsIgnoreCase("WCDMA")
                            || subtypeName.equalsIgnoreCase("CDMA2000")) {
                        return "3G";
                    } else {
                        return subtypeName;
                    }
            }
        }

        // Reached only for connected networks whose type is neither Wi-Fi nor mobile.
        return "无网络";
    }

    /**
     * 播放音频
     */
    private void playAudio() {

        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The url is required after decoding; an empty value yields a parameter error.
        String url = UtilParam.decode(getStringParame("url", ""));
        if (TextUtils.isEmpty(url)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        // The timeout defaults to 0 when absent and is passed through without range checks.
        int timeout = getIntegerParame("timeout", 0);
        routeInterface.playAudio(url, timeout);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 停止播放音频
     */
    private void stopAudio() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        routeInterface.stopAudio();
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 播放指定音效
     */
    private void playAudioEffect() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        // The type is not validated, so an absent value reaches the interface as an empty string.
        String type = getStringParame("type", "");
        routeInterface.playAudioEffect(type);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 跳转小程序
     */
    private void openMiniProgram() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }

        String type = getStringParame("type", "");
        String miniId = getStringParame("miniId", "");
        // Only path is decoded. type and miniId are used as given, and all three must be
        // non-empty.
        String path = UtilParam.decode(getStringParame("path", ""));

        if (TextUtils.isEmpty(type)
                || TextUtils.isEmpty(miniId)
                || TextUtils.isEmpty(path)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }

        routeInterface.openMiniProgram(type, miniId, path);
        setResult(BBRouteConstant.getRequestSuccess());
    }

    /**
     * 打开Webview
     */
    private void openWebView() {
        IBrowserRouteInterface routeInterface = BBRoute.getiBrowserRouteInterface();
        if (routeInterface == null) {
            setResult(BBRouteConstant.getRequestUnfind());
            return;
        }
        String url = UtilParam.decode(getStringParame("url", ""));
        if (TextUtils.isEmpty(url)) {
            setResult(BBRouteConstant.getRequestParamError());
            return;
        }
        // title has no default and is not validated, while the flags default to type "1", hasTitle
        // "1", hasHeader "0" and external "0". A call with only a url therefore opens the page
        // with those flags.
        String title = getStringParame("title");
        String type = getStringParame("type", "1");
        String hasTitle = getStringParame("hasTitle", "1");
        String hasHeader = getStringParame("hasHeader", "0");
        String external = getStringParame("external", "0");

        routeInterface.openWebView(url, title, type, hasTitle, hasHeader, external);
        setResult(BBRouteConstant.getRequestSuccess());
    }
}
