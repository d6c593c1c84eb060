/*
 * Holds the ad SDK's settings and app-supplied callbacks in one mutable object: the app sets the
 * values, and other code reads them through the getters. The nested callback types are how the SDK
 * asks the app for device identifiers and permissions, and how it hands over the actions that
 * follow an ad click. Unset fields keep Java defaults, with two exceptions: the Admob device list
 * starts empty, and the IronSource app id starts as an empty string and can never become null.
 */
package com.ralbetec.jalnoren.ad.core;

import com.ralbetec.jalnoren.ad.core.bean.AdMediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告 SDK 配置：设备信息获取方式、点击回调、日志与调试开关、渠道、个性化广告开关
 */
public class AdConfig {

    private IOaidCallBack oaidCallBack;
    private IApiClickCallBack apiClickCallBack;
    private DeviceCallBack deviceCallBack;
    private boolean debug;
    private boolean logcat;
    private boolean useDemoIdForApp;
    /**
     * setAdmobDeviceIdList stores the caller's list itself, not a copy, and accepts null, so later
     * changes to that list show up here.
     */
    private List<String> admobDeviceIdList = new ArrayList<>();
    private String channel;
    private boolean disablePersonalData;
    private int productId;
    private String ironSourceAppId = "";
    private IAdListener.AllAdListener allAdListener;
    /**
     * Volatile, so a change made on one thread is seen by threads that later call isInBackground.
     */
    private volatile boolean inBackground;

    /**
     * Lets the app supply the OAID string on demand.
     */
    public interface IOaidCallBack {
        String getOaid();
    }

    /**
     * 设备信息回调：决定可否读取 OAID、手机状态与 MAC 地址
     */
    public abstract static class DeviceCallBack {
        public boolean canUseOaid() {
            return true;
        }

        public boolean canUsePhoneState() {
            return true;
        }

        public boolean canUseMacAddress() {
            return true;
        }

        public String getOaid() {
            return "";
        }
    }

    /**
     * 家长验证等对话框的结果
     */
    public interface IDialogCallBack {
        void onConfirm(boolean remember);

        void onCancel();
    }

    /**
     * 直客广告的深链接
     */
    public static class DeepLinkBean {
        /**
         * Immutable: the link is fixed at construction.
         */
        private final String deepLink;

        public DeepLinkBean(String deepLink) {
            this.deepLink = deepLink;
        }

        public String getDeepLink() {
            return deepLink;
        }
    }

    public interface IDeepLinkBack {
        void onResult(boolean success);
    }

    public interface IToAppletCallBack {
        void onResult(boolean success);
    }

    /**
     * 广告点击后由应用完成的动作（家长验证、打开网页、深链等）
     */
    public interface IApiClickCallBack {
        /**
         * Results come back through the passed callbacks: the dialog outcome through
         * IDialogCallBack, and the deep-link and applet outcomes as a success flag.
         */
        void showParentCheck(int type, int status, IDialogCallBack iDialogCallBack);

        void toWebView(OwnCallbackInfo popupEntity);

        void toAppBusiness(DeepLinkBean bean, IDeepLinkBack deepLinkBack);

        void toApplet(OwnCallbackInfo callbackInfo, IToAppletCallBack toAppletCb);

        void toCommonWebView(OwnCallbackInfo callbackInfo);

        AdMediaBean getAdMediaBean(int position);

        void showDownloadDialog(int position);

        void closeDownloadDialog(int position);
    }

    public void setOaidCallBack(IOaidCallBack oaidCallBack) {
        this.oaidCallBack = oaidCallBack;
    }

    public IOaidCallBack getOaidCallBack() {
        return oaidCallBack;
    }

    public void setApiClickCallBack(IApiClickCallBack apiClickCallBack) {
        this.apiClickCallBack = apiClickCallBack;
    }

    public IApiClickCallBack getApiClickCallBack() {
        return apiClickCallBack;
    }

    public void setDeviceCallBack(DeviceCallBack deviceCallBack) {
        this.deviceCallBack = deviceCallBack;
    }

    public DeviceCallBack getDeviceCallBack() {
        return deviceCallBack;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setLogcat(boolean logcat) {
        this.logcat = logcat;
    }

    public boolean isLogcat() {
        return logcat;
    }

    /**
     * 使用各平台的测试广告 id
     */
    public void setUseDemoIdForApp(boolean useDemoIdForApp) {
        this.useDemoIdForApp = useDemoIdForApp;
    }

    public boolean isUseDemoIdForApp() {
        return useDemoIdForApp;
    }

    public void setAdmobDeviceIdList(List<String> admobDeviceIdList) {
        this.admobDeviceIdList = admobDeviceIdList;
    }

    public List<String> getAdmobDeviceIdList() {
        return admobDeviceIdList;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setDisablePersonalData(boolean disablePersonalData) {
        this.disablePersonalData = disablePersonalData;
    }

    public boolean isDisablePersonalData() {
        return disablePersonalData;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    public void setIronSourceAppId(String ironSourceAppId) {
        // Null is stored as an empty string, so getIronSourceAppId never returns null.
        this.ironSourceAppId = ironSourceAppId == null ? "" : ironSourceAppId;
    }

    public String getIronSourceAppId() {
        return ironSourceAppId;
    }

    public void setAllAdListener(IAdListener.AllAdListener allAdListener) {
        this.allAdListener = allAdListener;
    }

    public IAdListener.AllAdListener getAllAdListener() {
        return allAdListener;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
