/*
 * Static helpers that copy Google Play Billing objects into the app's own beans. They turn
 * one-time ProductDetails into GoogleProductBean, Purchase and PurchaseHistoryRecord into
 * GooglePurchaseBean, SkuDetails into GoogleSkuDetail, and ProductDetails back into SkuDetails
 * built from JSON. The private constructor blocks instantiation.
 */
package com.jalnoren.plugin.googlepay.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.jalnoren.analytics.point.subscribe.AioSubscribePoint;
import com.jalnoren.service.api.pay.bean.GoogleInAppOfferBean;
import com.jalnoren.service.api.pay.bean.GoogleProductBean;
import com.jalnoren.service.api.pay.bean.GooglePurchaseBean;
import com.jalnoren.service.api.pay.bean.GoogleSkuDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayUtil {

    private GooglePayUtil() {

    }

    @Nullable
    public static GoogleProductBean buildOnceTimePurchase(ProductDetails productDetails) {
        GoogleProductBean bean = new GoogleProductBean();
        bean.setId(productDetails.getProductId());
        bean.setType(productDetails.getProductType());
        bean.setName(productDetails.getName());
        bean.setDescription(productDetails.getDescription());
        bean.setTitle(productDetails.getTitle());

        ProductDetails.OneTimePurchaseOfferDetails onetimeDetails = productDetails.getOneTimePurchaseOfferDetails();
        if (onetimeDetails == null) {//获取不到价格的商品无法购买，上报后不返回
            AioSubscribePoint.productError(productDetails.getProductId(), productDetails.toString());
            return null;
        }
        String price = onetimeDetails.getFormattedPrice();
        long priceAmountMicros = onetimeDetails.getPriceAmountMicros();
        String CurrencyCode = onetimeDetails.getPriceCurrencyCode();
        // Price is kept three ways: formatted text, micros (one million per currency unit, so
        // 1990000 is 1.99) and the currency code.
        bean.setInAppOfferBean(new GoogleInAppOfferBean(CurrencyCode, priceAmountMicros, price));
        return bean;
    }

    /**
     * Copies the Purchase field by field; getProducts can hold several product ids for one
     * purchase.
     */
    public static GooglePurchaseBean buildPurchaseBean(Purchase purchase) {
        GooglePurchaseBean bean = new GooglePurchaseBean();
        bean.setOrderId(purchase.getOrderId());
        bean.setPackageName(purchase.getPackageName());
        bean.setQuantity(purchase.getQuantity());
        bean.setPurchaseState(purchase.getPurchaseState());
        bean.setPurchaseToken(purchase.getPurchaseToken());
        bean.setSignature(purchase.getSignature());
        bean.setPurchaseTime(purchase.getPurchaseTime());
        bean.setProducts(purchase.getProducts());
        bean.setAutoRenewing(purchase.isAutoRenewing());
        bean.setDeveloperPayload(purchase.getDeveloperPayload());
        bean.setOriginalJson(purchase.getOriginalJson());
        return bean;
    }

    public static GoogleSkuDetail buildSkuDetail(SkuDetails details) {
        GoogleSkuDetail detail = new GoogleSkuDetail();
        detail.setSku(details.getSku());
        detail.setDescription(details.getDescription());
        detail.setOriginalPrice(details.getOriginalPrice());
        detail.setPrice(details.getPrice());
        detail.setTitle(details.getTitle());
        detail.setPriceCurrencyCode(details.getPriceCurrencyCode());
        detail.setType(details.getType());
        detail.setSubscribePeriod(details.getSubscriptionPeriod());
        // The name comes from the "name" key of the original JSON. When that key is missing or
        // empty, optString gives an empty string and the title is used instead. Malformed JSON is
        // rethrown as an unchecked exception.
        try {
            JSONObject jsonObject = new JSONObject(details.getOriginalJson());
            String name = jsonObject.optString("name");
            if (TextUtils.isEmpty(name)) {
                detail.setName(details.getTitle());
            } else {
                detail.setName(name);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return detail;
    }

    /**
     * A history record has no order id, package name, purchase state or auto-renew flag, so those
     * bean fields are left unset here.
     */
    public static GooglePurchaseBean buildPurchaseBean(PurchaseHistoryRecord record) {
        GooglePurchaseBean bean = new GooglePurchaseBean();
        bean.setQuantity(record.getQuantity());
        bean.setPurchaseToken(record.getPurchaseToken());
        bean.setSignature(record.getSignature());
        bean.setPurchaseTime(record.getPurchaseTime());
        bean.setProducts(record.getProducts());
        bean.setDeveloperPayload(record.getDeveloperPayload());
        bean.setOriginalJson(record.getOriginalJson());
        return bean;
    }

    /**
     * 由一次性商品详情生成 SkuDetails（供 SkuDetails 支付路径的缓存使用），没有一次性价格的商品跳过
     */
    public static List<SkuDetails> buildSkuDetails(@Nullable List<ProductDetails> productDetailsList) {
        List<SkuDetails> list = new ArrayList<>();
        // A null input gives an empty list, not null.
        if (productDetailsList == null) return list;
        for (ProductDetails details : productDetailsList) {
            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
            // Products without a one-time offer are dropped, so the result can be shorter than the
            // input.
            if (offer == null) continue;
            try {
                // Builds the JSON that each SkuDetails is created from, with the price micros
                // stored as a long.
                JSONObject json = new JSONObject().put("productId", details.getProductId()).put("type", details.getProductType())
                        .put("title", details.getTitle()).put("name", details.getName()).put("description", details.getDescription())
                        .put("price", offer.getFormattedPrice()).put("price_amount_micros", offer.getPriceAmountMicros())
                        .put("price_currency_code", offer.getPriceCurrencyCode());
                // If building or parsing throws JSONException, that product is skipped without
                // notice and the loop goes on.
                list.add(new SkuDetails(json.toString()));
            } catch (JSONException ignored) {
            }
        }
        return list;
    }
}
