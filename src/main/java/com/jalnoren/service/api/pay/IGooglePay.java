/*
 * Contract the GooglePay route plugin must meet. It covers connecting and disconnecting, feature,
 * connection and subscription checks, and product, SKU and purchase data. It also opens
 * subscription management and provides three purchase calls, startPay, startPayAuto and
 * restorePurchase, which take a ModuleCallBack or Consumer for their outcome.
 */
package com.jalnoren.service.api.pay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;
import com.jalnoren.service.api.arouter.interfaces.IARouteHomePageShow;
import com.jalnoren.service.api.base.ModuleCallBack;
import com.jalnoren.service.api.pay.bean.GoogleProductBean;
import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;
import com.jalnoren.service.api.pay.bean.GoogleSkuDetail;
import com.jalnoren.service.api.pay.bean.GoogleSubscribeOfferBean;

import java.util.List;
import java.util.Map;

/**
 * Extends two router interfaces, so any implementation must also supply those interfaces' methods
 * alongside the billing ones below.
 */
public interface IGooglePay extends IARouteBaseProvider, IARouteHomePageShow {
    /**
     * 开始连接谷歌支付
     */
    void startConnect();

    /**
     * 判断是否支持新的查询产品信息的方法,
     */
    boolean isSupport(String feature);

    /**
     * 停止连接
     */
    void stopConnect();

    /**
     * 谷歌支付SDK是否连接上
     *
     * @return true为连接上，false未未连接上
     */
    boolean isConnect();

    /**
     * 订阅是否有效
     *
     * @return true为订阅有效
     */
    boolean isOrderEffective();

    /**
     * 支持获取最新的产品信息;
     */
    void startQueryProduct(@NonNull String productIDs);

    /**
     * 查询最新的购买信息
     */
    void startQueryPurchaseState(boolean shouldConfirmPurchase);

    /**
     * 跳转到Google订阅管理页面
     */
    void toGoogleSubscribeManage();

    /**
     * 获取产品id
     */
    List<String> getProductIDList();

    /**
     * 获取应用的商品列表
     */
    List<GoogleProductBean> getAppProductList();

    /**
     * 获取商品之间的映射关系
     */
    Map<String, GoogleProductBean> getAllProductMap();

    /**
     * 获取商品SKU之间的映射关系
     */
    Map<String, GoogleSkuDetail> getAllSkuDetailMap();

    /**
     * 获取配置的商品SKU的集合
     */
    List<GoogleSkuDetail> getSkuDetailList();

    /**
     * 获取通过最新Id获取的ProductBeanList
     */
    List<GoogleProductBean> getProductList();

    /**
     * 获取首次购买价格最便宜的商品
     */
    @Nullable
    GoogleSubscribeOfferBean getMaxFirstOfferBean();

    /**
     * 是否已经订阅
     */
    boolean isPurchase();

    /**
     * 获取当前的购买信息
     *
     * @param isSubscribe 是否有效
     */
    GooglePurchaseBean getPurchase(boolean isSubscribe);

    /**
     * 获取订阅信息集合
     */
    List<GooglePurchaseBean> getPurchaseList();

    /**
     * 获取订阅信息集合
     */
    List<GooglePurchaseBean> getAllPurchaseList();




    /**
     * 去谷歌购买商品
     * isFirstDiscount 是否是首次折扣，若是，需要拼接折扣id
     */
    void startPay(String productId, String basePriceId, boolean isFirstDiscount, @Nullable ModuleCallBack<Boolean> moduleCallBack);

    /**
     * Takes a base plan id and an offer id directly, in place of startPay's product id, base price
     * id and first-discount flag.
     */
    void startPayAuto(String basePlanId, String offerId, @Nullable ModuleCallBack<Boolean> moduleCallBack);

    /**
     * 恢复购买
     */
    void restorePurchase(@NonNull List<String> productIDs, @NonNull Consumer<Boolean> onRestoreSuccessProductIDs);


}
