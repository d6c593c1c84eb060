/*
 * Play billing cache keys in the KidsSP_Google file. Object-class keys have a null default, so
 * reading one with nothing stored yields null.
 */
package com.jalnoren.utils.sp.key;

import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;

/**
 * Google Play 支付缓存（JSON 对象按 Gson 存取）
 */
public enum SpKeyGoogle implements ISpKey {
    /**
     * Object-class keys with no default; their stored form is Gson JSON.
     */
    GooglePayInfo(Object.class, "GooglePayInfo", null),
    GooglePayProductList(Object.class, "GooglePayProductList", null),
    GooglePayProductMap(Object.class, "GooglePayProductMap", null),
    GooglePayPurchase(Object.class, "GooglePayPurchase", null),
    GooglePayPurchaseHistoryList(Object.class, "GooglePayPurchaseHistoryList", null),
    GooglePayPurchaseList(Object.class, "GooglePayPurchaseList", null),
    GooglePaySkuDetailList(Object.class, "GooglePaySkuDetailList", null),
    GooglePaySkuDetailMap(Object.class, "GooglePaySkuDetailMap", null),
    /**
     * The only typed key here; it reads false until it is set.
     */
    GooglePurchaseState(Boolean.class, "GooglePurchaseState", false),
    ;

    private final SpKeyBean<?> spKeyBean;

    <T> SpKeyGoogle(Class<T> clazz, String value, T defValue) {
        // The bean is built the same way as in the other key enums, from this enum's fixed file
        // name.
        spKeyBean = new SpKeyBean<>(clazz, getFileName(), value, defValue);
    }

    @Override
    public String getFileName() {
        return "KidsSP_Google";
    }

    @Override
    public String getKey() {
        return spKeyBean.getKey();
    }

    @Override
    public Object getDefaultValue() {
        return spKeyBean.getDefaultValue();
    }
}
