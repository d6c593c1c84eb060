/*
 * Host-side contract behind the bridge route tables, covering account, VIP and payment, sharing,
 * audio and page navigation. BBRouteResponseCallBack.createRouteInterface supplies the instance.
 * Query methods return plain values or result beans that a route table can pass to setResult,
 * which serialises the beans to JSON with Gson. The void methods start actions and return nothing
 * to the table.
 */
package com.ralbetec.android.browser.route.routetable;

import com.ralbetec.android.browser.route.routetable.pojo.PayChannelBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultActivityInsertConfigBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultHeaderInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultPackageInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultUserInfoBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultUserInfoForWebBean;
import com.ralbetec.android.browser.route.routetable.pojo.RouteResultVipInfoBean;
import com.ralbetec.android.protocollibrary.ifs.IParentCheckResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's answers to the bridge route tables: account, VIP and pay, share, audio, pages.
 */
public interface IBrowserRouteInterface {
    boolean logout();

    boolean clearUserInfo();

    RouteResultUserInfoBean getUserInfo();

    RouteResultUserInfoForWebBean getUserInfoForWeb();

    boolean isVip();

    RouteResultVipInfoBean getVipInfo();

    RouteResultHeaderInfoBean getHeadInfo();

    /**
     * The keys arrive as a list of strings, the shape that getArrayParame produces; that method
     * yields null when the parameter is missing.
     */
    Map<String, String> getBaseHeadInfo(List<String> keys);

    RouteResultPackageInfoBean getPackageInfo();

    void openApp(String packageName, String url);

    void openDeepLink(String packageName, String url);

    void openMiniProgram(String userName, String pagePath, String appId);

    void share(String type, String shareUrl, String title, String description, String imageUrl, String shareId, String shareTag, String lang, String timeStamp);

    void saveImageToAlbum(String image);

    void showLogin(int type, String account, String callback, String user);

    void eventPot(int type, String eventName, HashMap<String, String> eventItems);

    void restorePay();

    void showPay(String type, String goods, String price, String remark, String user, int access, int card, String appKey, int no, String callback, int hide, String sc, int current, int show);

    /**
     * paySdk uses the same PayChannelItem type that getPaySdk returns, so the channels the host
     * offered can be passed back as they are.
     */
    void buyVip(String productId, String productName, String productDesc, String channel, String price, String currency, String extra, String no, String payer, List<PayChannelBean.PayChannelItem> paySdk);

    /**
     * The price is a nullable Double, matching getDoubleParame, which yields null for an absent or
     * non-numeric value; the other overload takes the price as text.
     */
    void groupPay(String productId, String productName, String productDesc, String channel, Double price, String currency, String sc);

    void groupPay(String productId, String productName, String productDesc, String channel, String price);

    void refreshUserInfo(String type, String desc);

    void refreshUserInfo();

    void viewActivating(String key, String score);

    void toOrderListPage();

    void courseExchange();

    /**
     * The outcome is reported through checkCallback and not through a return value.
     */
    void parentCheck(String checkType, String enterCallback, IParentCheckResult checkCallback);

    void toSubscriptionsPage();

    void emailbound();

    void playAudio(String url, int discogType);

    void stopAudio();

    void playAudioEffect(String url);

    void toMemberCenter(String arguments);

    void openWebView(String url, String title, String flag, String bbId, String subsId, String payer);

    void toServicePage();

    int isSupportUnionPay();

    void toVoucherListPage();

    RouteResultActivityInsertConfigBean getActivityInsertPictureConfig();

    void ageSelect();

    void closeWebClick();

    /**
     * This overload differs from the other openWebView by its parameters: hasTitle as text and
     * showStatusBar as an int.
     */
    void openWebView(String url, String title, String hasTitle, int showStatusBar);

    void subsClick(String subsId, String subsName, String bbId, String payer);

    void toSubscribeManage();

    String getVipTagInfo();

    boolean isSubscribeDiscount();

    boolean isSubscribeManageShow();

    String getAge();

    String getConfig();

    /**
     * These items can be wrapped with PayChannelBean.build to answer the page.
     */
    List<PayChannelBean.PayChannelItem> getPaySdk();

    String getAreaInfo();

    boolean getAutoSubscriptionStatus();

    /**
     * Takes every argument as text, whereas showPay takes several of the same arguments as ints.
     */
    void nativeInnerPay(String type, String goods, String price, String remark, String user, String access, String card, String appKey, String no, String callback, String hide, String sc, String current, String show);

    void nativePay(String type, String goods, String price, String remark, String user, String appKey, String callback, String extra);

    boolean isMatrixForPay();

    boolean isLogin();
}
