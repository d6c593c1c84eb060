/*
 * Implements the browser route table that web pages reach through IBrowserRouteInterface, mapping
 * each web request onto this app's native services. The header methods build a fresh header map
 * from BusinessAesHeader on every call and pick fields out of it. Other methods forward to
 * RouteInterfaceHelper (passing this), WebViewManager, OnlineSoundManager, VerifyPao,
 * ActivityManager or the analytics thread. Many methods are empty or return fixed values such as
 * false, null, 0 or empty strings. The class has no fields, so calls share no state and can come
 * in any order.
 */
package com.jalnoren.plugin.webview.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.analytics.aiolos.AiolosSingleThread;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.managers.OnlineSoundManager;
import com.jalnoren.net.BusinessAesHeader;
import com.jalnoren.plugin.webview.activity.BaseWebViewActivity;
import com.jalnoren.service.api.verify.VerifyPao;
import com.jalnoren.service.api.webview.WebViewManager;
import com.jalnoren.utils.ActivityManager;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.KidsUrlUtil;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.android.browser.route.routetable.IBrowserRouteInterface;
import com.ralbetec.android.browser.route.routetable.RouteInterfaceHelper;
import com.ralbetec.android.browser.route.routetable.pojo.PayChannelBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultActivityInsertConfigBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultHeaderInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultPackageInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultUserInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultUserInfoForWebBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultVipInfoBean;
import com.ralbetec.android.protocollibrary.ifs.IParentCheckResult;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.util.ProjectHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 环球路由表具体实现类
 */
public class WorldBrowserRouteInterface implements IBrowserRouteInterface {

    /**
     * A new BusinessAesHeader is constructed on each call, so this class caches no header values
     * between requests.
     */
    private static Map<String, String> getProjectHeaderMap() {
        return new BusinessAesHeader().getWebMergeHeaderMap();
    }

    @Override
    public boolean logout() {
        return false;
    }


    @Override
    public boolean clearUserInfo() {
        // Reports success without clearing anything in this class.
        return true;
    }

    /**
     * Returns a bean of four empty strings, so web pages receive no user identity from this route.
     */
    @Override
    public RouteResultUserInfoBean getUserInfo() {
        //获取用户信息
        return new RouteResultUserInfoBean("", "", "", "");
    }

    @Override
    public RouteResultUserInfoForWebBean getUserInfoForWeb() {
        // Returns null rather than an empty bean, so callers must handle null.
        return null;
    }

    @Override
    public boolean isVip() {
        //是否开通订阅
        return false;
    }

    @Override
    public RouteResultVipInfoBean getVipInfo() {
        //获取会员状态信息
        return new RouteResultVipInfoBean("");
    }

    /**
     * Map.get yields null when the header map has no ClientHeaderInfo key, and that null is passed
     * into the bean unchanged; the product id and encrypt type are converted with String.valueOf.
     */
    @Override
    public RouteResultHeaderInfoBean getHeadInfo() {
        //获取头部信息(设备信息)
        String ClientHeaderInfo = getProjectHeaderMap().get("ClientHeaderInfo");
        String ProductId = String.valueOf(ProjectHelper.getBusinessProductID());
        String EncryptType = String.valueOf(BBNetwork.getInstance().getEncryptTypeEnum().type());
        return new RouteResultHeaderInfoBean(ClientHeaderInfo, ProductId, EncryptType);

    }

    @Override
    public Map<String, String> getBaseHeadInfo(List<String> keys) {
        //按给定的键取出头部信息
        Map<String, String> headerMap = getProjectHeaderMap();
        // Only keys present in the header map are copied, so unknown keys are skipped rather than
        // mapped to null. For example, keys [ClientHeaderInfo, foo] give a one-entry map when foo
        // is absent, and an empty list gives an empty map.
        Map<String, String> params = new HashMap<>();
        for (String key : keys) {
            if (headerMap.containsKey(key)) {
                params.put(key, headerMap.get(key));
            }
        }
        return params;
    }

    /**
     * The version is concatenated with an empty string to turn it into text, while the channel
     * code is passed as returned.
     */
    @Override
    public RouteResultPackageInfoBean getPackageInfo() {
        //获取打包信息
        return new RouteResultPackageInfoBean("" + ProjectHelper.getCurrentVersion(), ProjectHelper.getChCode());
    }

    @Override
    public void openApp(String packageName, String url) {
    }

    @Override
    public void openDeepLink(String packageName, String url) {
        //打开应用
        if (ApkUtil.isInstalled(packageName)) {
            // Reached only when ApkUtil reports the package as installed; otherwise the call
            // returns without opening anything or showing a message.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BBHelper.getAppContext().startActivity(intent);
            } catch (Exception e) {
                // Any exception from parsing the URI or starting the activity, such as no activity
                // matching the intent, is caught here, so the web call ends in a short toast
                // instead of a crash.
                ToastUtil.toastShort("打开失败");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openMiniProgram(String userName, String pagePath, String appId) {
        RouteInterfaceHelper.nativePayOrder(this, userName, pagePath, appId);
    }

    @Override
    public void share(String type, String shareUrl, String title, String description, String imageUrl, String shareId
            , String shareTag, String lang, String timeStamp) {
    }

    @Override
    public void saveImageToAlbum(String image) {
    }

    @Override
    public void showLogin(int type, String account, String callback, String user) {
    }

    @Override
    public void eventPot(int type, String eventName, HashMap<String, String> eventItems) {
    }

    @Override
    public void restorePay() {
        //恢复支付
        RouteInterfaceHelper.courseExchange(this);
    }

    @Override
    public void showPay(String type, String goods, String price, String remark, String user, int access, int card
            , String appKey, int no, String callback, int hide, String sc, int current, int show) {
        // 支付通用接口
        RouteInterfaceHelper.nativeInnerPay(this, type, goods, price, remark, user, access, card, appKey, no, callback
                , hide, sc, current, show);
    }

    @Override
    public void buyVip(String productId, String productName, String productDesc, String channel, String price,
                       String currency, String extra, String no, String payer, List<PayChannelBean.PayChannelItem> paySdk) {
    }

    @Override
    public void groupPay(String productId, String productName, String productDesc, String channel, Double price,
                         String currency, String sc) {
    }

    @Override
    public void groupPay(String productId, String productName, String productDesc, String channel, String price) {
    }

    @Override
    public void refreshUserInfo(String type, String desc) {
        //刷新用户态
        RouteInterfaceHelper.bindPayProvider(this, type, desc);
    }

    @Override
    public void refreshUserInfo() {
    }

    @Override
    public void viewActivating(String key, String score) {
        //数据统计埋点
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(score)) {
            // The score is sent only when both strings are non-empty; a key with an empty score is
            // sent alone, and an empty key sends nothing.
            AiolosSingleThread.viewActivating(key, score);
        } else if (!TextUtils.isEmpty(key)) {
            AiolosSingleThread.viewActivating(key);
        }
    }

    @Override
    public void toOrderListPage() {
    }

    @Override
    public void courseExchange() {
    }

    @Override
    public void parentCheck(String checkType, String enterCallback, IParentCheckResult checkCallback) {
        // The verification callback is a Kotlin function that must return Unit, hence
        // Unit.INSTANCE. When checkCallback is null the result is dropped, and a failed check
        // reaches onFail.
        VerifyPao.show(result -> {
            if (checkCallback != null) {
                if (result.isSuccess()) checkCallback.onSuccess(); else checkCallback.onFail();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void toSubscriptionsPage() {
    }

    @Override
    public void emailbound() {
        RouteInterfaceHelper.clearLoginState(this);
    }

    @Override
    public void playAudio(String url, int discogType) {
        // The multiplication is done in long, so a discogType of 3 becomes 3000L and large values
        // cannot overflow int.
        OnlineSoundManager.get().play(url, discogType * 1000L);
    }

    @Override
    public void stopAudio() {
        OnlineSoundManager.get().release();
    }

    @Override
    public void playAudioEffect(String url) {
        RouteInterfaceHelper.bindUserToken(this, url);
    }

    @Override
    public void toMemberCenter(String arguments) {
    }

    @Override
    public void openWebView(String url, String title, String flag, String bbId, String subsId, String payer) {
        // The title bar is shown only when title is non-empty, and the status bar only when flag
        // is exactly "1". For example, title "Help" with flag "0" opens the URL with hasTitle true
        // and showStatusBar false.
        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean showStatusBar = TextUtils.equals(flag, "1");
        WebViewManager.get().openPbcBrowser(url, title, hasTitle, showStatusBar);
    }

    @Override
    public void toServicePage() {
    }

    @Override
    public int isSupportUnionPay() {
        // 是否支持银联支付
        return 0;
    }

    @Override
    public void toVoucherListPage() {
    }

    @Override
    public RouteResultActivityInsertConfigBean getActivityInsertPictureConfig() {
        return null;
    }

    @Override
    public void ageSelect() {
        RouteInterfaceHelper.ageSelect(this);
    }

    @Override
    public void closeWebClick() {
        //关闭当前网页
        Activity activity = ActivityManager.getDefault().getCurAct();
        // Finishes only when the foreground activity is a BaseWebViewActivity, so if another
        // screen is on top, or none is tracked, nothing closes.
        if (activity instanceof BaseWebViewActivity) {
            activity.finish();
        }
    }

    @Override
    public void openWebView(String url, String title, String hasTitle, int showStatusBar) {
        // This overload reads hasTitle from the URL's query parameters instead. A URL ending in
        // "?hasTitle=0" gives true, while a missing parameter gives null, which TextUtils.equals
        // treats as unequal, so false. An int showStatusBar of 1 maps to true and any other value
        // to false.
        String paramTitle = KidsUrlUtil.getUrlParamsMap(url).get("hasTitle");
        boolean hasTitleML = TextUtils.equals(paramTitle, "0");
        boolean invalidUrlML = showStatusBar == 1;
        WebViewManager.get().openPbcBrowser(url, title, hasTitleML, invalidUrlML);
    }

    @Override
    public void subsClick(String subsId, String subsName, String bbId, String payer) {
        RouteInterfaceHelper.sendPayCallback(this, subsId, subsName, bbId, payer);
    }

    @Override
    public void toSubscribeManage() {
        RouteInterfaceHelper.refreshUserState(this);
    }


    @Override
    public String getVipTagInfo() {
        return "";
    }

    @Override
    public boolean isSubscribeDiscount() {
        // 订阅折扣场景是否显示
        return RouteInterfaceHelper.isLogin(this);
    }

    @Override
    public boolean isSubscribeManageShow() {
        // 商品聚合场景是否显示
        return RouteInterfaceHelper.isMatrixForPay(this);
    }

    @Override
    public String getAge() {
        //返回年龄
        return RouteInterfaceHelper.getVipTagInfo(this);
    }

    @Override
    public String getConfig() {
        return RouteInterfaceHelper.getAreaInfo(this);
    }

    @Override
    public List<PayChannelBean.PayChannelItem> getPaySdk() {
        return null;
    }

    @Override
    public String getAreaInfo() {
        return null;
    }

    @Override
    public boolean getAutoSubscriptionStatus() {
        return false;
    }

    @Override
    public void nativeInnerPay(String type, String goods, String price, String remark, String user, String access,
            String card, String appKey, String no, String callback, String hide, String sc, String current,
            String show) {

    }

    @Override
    public void nativePay(String type, String goods, String price, String remark, String user, String appKey,
            String callback, String extra) {

    }

    @Override
    public boolean isMatrixForPay() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return false;
    }
}
