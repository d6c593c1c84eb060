/*
 * Caches Google Play product details both in memory and in key-value storage. saveProductDetail
 * and saveSkuDetail take query results and put the raw details into concurrent maps keyed by
 * product id or SKU. They convert each detail to a bean, overwrite the stored list with the latest
 * batch, and merge it into the stored map, so the map keeps entries from earlier batches. The
 * readers return the live maps, a list rebuilt from them, or stored copies, with empty collections
 * in place of null. getProductIDList gathers distinct package SKUs from the VIP package config.
 */
package com.jalnoren.plugin.googlepay.core;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.jalnoren.app.inithelper.config.ConfigInitHelper;
import com.jalnoren.app.inithelper.config.VipPkgExtConfigBean;
import com.jalnoren.plugin.googlepay.util.GooglePayUtil;
import com.jalnoren.service.api.pay.bean.GoogleProductBean;
import com.jalnoren.service.api.pay.bean.GoogleSkuDetail;
import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKeyGoogle;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：商品管理类
 */
public class GoogleProductManager {

    /**
     * These two ids are used only when the config yields no SKUs.
     */
    private static final String PRODUCT_ID_MONTH = "subs_vip_month_20211216";
    private static final String PRODUCT_ID_YEAR = "subs_vip_year_20211216";

    private static GoogleProductManager INSTANCE;

    public static GoogleProductManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GoogleProductManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoogleProductManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * In-memory only and empty until a save call fills it. The getters return this same map
     * instance, not a copy.
     */
    private final ConcurrentHashMap<String, ProductDetails> productDetailMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SkuDetails> skuDetailMap = new ConcurrentHashMap<>();
    /**
     * Memo for getProductList, set by saveProductDetail or by the first read from storage.
     */
    private List<GoogleProductBean> curProductBeanList;

    private GoogleProductManager() {
    }

    /**
     * 存储商品详情
     */
    public void saveProductDetail(@NonNull List<ProductDetails> productDetailsList) {
        // When buildOnceTimePurchase returns null, the raw detail is still kept in
        // productDetailMap but is left out of the stored list and map.
        List<GoogleProductBean> productList = new ArrayList<>();
        Map<String, GoogleProductBean> productMap = getAllProductMap();
        for (ProductDetails detail : productDetailsList) {
            productDetailMap.put(detail.getProductId(), detail);
            GoogleProductBean productBean = GooglePayUtil.buildOnceTimePurchase(detail);
            if (productBean != null) {
                productList.add(productBean);
                productMap.put(productBean.getId(), productBean);
            }
        }
        // The list holds only this batch, while the stored map accumulates every product saved so
        // far.
        curProductBeanList = productList;
        KidsSpUtil.set(SpKeyGoogle.GooglePayProductList, productList);
        KidsSpUtil.set(SpKeyGoogle.GooglePayProductMap, productMap);
    }

    /**
     * 存储商品详情
     */
    public void saveSkuDetail(@NonNull List<SkuDetails> skuDetailsList) {
        List<GoogleSkuDetail> detailList = new ArrayList<>();
        // The local map shadows the field, so the in-memory field is reached through this.
        Map<String, GoogleSkuDetail> skuDetailMap = getAllSkuDetailMap();
        for (SkuDetails detail : skuDetailsList) {
            this.skuDetailMap.put(detail.getSku(), detail);
            GoogleSkuDetail googleDetail = GooglePayUtil.buildSkuDetail(detail);
            // Unlike the product path, each converted SKU detail is added without a null check.
            detailList.add(googleDetail);
            skuDetailMap.put(detail.getSku(), googleDetail);
        }
        KidsSpUtil.set(SpKeyGoogle.GooglePaySkuDetailList, detailList);
        KidsSpUtil.set(SpKeyGoogle.GooglePaySkuDetailMap, skuDetailMap);
    }

    @NonNull
    public ConcurrentHashMap<String, ProductDetails> getAppProductDetailMap() {
        return productDetailMap;
    }

    @NonNull
    public ConcurrentHashMap<String, SkuDetails> getAppSkuDetailMap() {
        return skuDetailMap;
    }

    /**
     * 获取所有商品
     */
    @NonNull
    public Map<String, GoogleProductBean> getAllProductMap() {
        Map<String, GoogleProductBean> map = KidsSpUtil.get(SpKeyGoogle.GooglePayProductMap, new TypeToken<Map<String, GoogleProductBean>>() {
        }.getType());
        return map == null ? new HashMap<String, GoogleProductBean>() : map;
    }

    /**
     * 获取所有商品，包括已经移除的
     */
    @NonNull
    public Map<String, GoogleSkuDetail> getAllSkuDetailMap() {
        Map<String, GoogleSkuDetail> map = KidsSpUtil.get(SpKeyGoogle.GooglePaySkuDetailMap, new TypeToken<Map<String, GoogleSkuDetail>>() {
        }.getType());
        return map == null ? new HashMap<String, GoogleSkuDetail>() : map;
    }

    /**
     * 获取App内商品列表
     */
    @NonNull
    public List<GoogleProductBean> getAppProductList() {
        // Rebuilt from the in-memory map on every call, so after a restart it can be empty while
        // getProductList still returns the stored list.
        if (productDetailMap.isEmpty()) {
            return new ArrayList<>();
        } else {
            List<GoogleProductBean> googleProductBeanList = new ArrayList<>();
            for (ProductDetails productDetails : productDetailMap.values()) {
                GoogleProductBean productBean = GooglePayUtil.buildOnceTimePurchase(productDetails);
                if (productBean != null) {
                    googleProductBeanList.add(productBean);
                }
            }
            return googleProductBeanList;
        }
    }

    /**
     * 获取App内商品列表
     */
    @NonNull
    public List<GoogleProductBean> getProductList() {
        // Returns the memoized instance, so every caller shares the same list object.
        if (curProductBeanList != null) {
            return curProductBeanList;
        }
        List<GoogleProductBean> productList = KidsSpUtil.get(SpKeyGoogle.GooglePayProductList, new TypeToken<List<GoogleProductBean>>() {
        }.getType());
        if (productList == null) {
            productList = new ArrayList<>();
        }
        curProductBeanList = productList;
        return curProductBeanList;
    }

    /**
     * 获取所有商品，包括已经移除的
     */
    @NonNull
    public List<GoogleSkuDetail> getSkuDetailList() {
        List<GoogleSkuDetail> skuDetailList = KidsSpUtil.get(SpKeyGoogle.GooglePaySkuDetailList, new TypeToken<List<GoogleSkuDetail>>() {
        }.getType());
        return skuDetailList == null ? new ArrayList<GoogleSkuDetail>() : skuDetailList;
    }

    public @NonNull
    List<String> getProductIDList() {
        List<String> productIds = new ArrayList<>();
        List<VipPkgExtConfigBean> configBeans = ConfigInitHelper.getInstance().getVipPkgExtConfigBeanList();
        if (configBeans != null && !configBeans.isEmpty()) {
            for (VipPkgExtConfigBean configBean : configBeans) {
                // Duplicates are dropped while first-seen order is kept; for example, config SKUs
                // [a, b, a] give [a, b].
                if (!productIds.contains(configBean.getPackageSku())) {
                    productIds.add(configBean.getPackageSku());
                }
            }
        }
        if (productIds.isEmpty()) {
            productIds.add(PRODUCT_ID_MONTH);
            productIds.add(PRODUCT_ID_YEAR);
        }
        return productIds;
    }
}
