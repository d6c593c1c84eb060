/*
 * Mutable holder for one product listing: nine string fields, each set and read back unchanged
 * through its own setter and getter. Nothing is parsed or checked, so prices stay text exactly as
 * set, and every getter returns null until its setter is called.
 */
package com.jalnoren.service.api.pay.bean;

import androidx.annotation.Keep;

/**
 * A product from the old SkuDetails API.
 */
@Keep
public class GoogleSkuDetail {
    private String sku;
    private String type;
    private String name;
    private String title;
    private String description;
    /**
     * Stored as text; nothing here turns price or originalPrice into numbers, so comparing them
     * means parsing both strings first.
     */
    private String price;
    private String originalPrice;
    private String priceCurrencyCode;
    /**
     * A plain string like the other fields; its format is whatever the caller set.
     */
    private String subscribePeriod;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSubscribePeriod() {
        return subscribePeriod;
    }

    public void setSubscribePeriod(String subscribePeriod) {
        this.subscribePeriod = subscribePeriod;
    }
}
