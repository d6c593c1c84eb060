/*
 * Mutable holder for one Play purchase: each field is filled through its setter and read back
 * unchanged through its getter, with no checks in between. The only derived value is getProductID,
 * which reads the first entry of the products list. Getters of unset fields return the Java
 * defaults: null for the strings and the list, 0 for the numbers and false for autoRenewing.
 */
package com.jalnoren.service.api.pay.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A Play purchase (Purchase or PurchaseHistoryRecord).
 */
@Keep
public class GooglePurchaseBean {
    private String orderId;
    private String packageName;
    private int quantity;
    private int purchaseState;
    private String purchaseToken;
    private String signature;
    private long purchaseTime;
    /**
     * Held by reference: setProducts stores the caller's list itself, so later changes to that
     * list show through getProducts and getProductID.
     */
    private List<String> products;
    private boolean autoRenewing;
    private String developerPayload;
    /**
     * Kept exactly as given to setOriginalJson; no other field is filled from it here.
     */
    private String originalJson;

    /**
     * The first product of the purchase, "" when none.
     */
    public String getProductID() {
        // Null and empty lists both give "", so callers can compare or log the id without a null
        // check; for ["a", "b"] the result is "a" and "b" is ignored.
        return products == null || products.isEmpty() ? "" : products.get(0);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}
