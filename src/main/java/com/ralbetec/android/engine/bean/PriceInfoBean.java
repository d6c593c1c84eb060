package com.ralbetec.android.engine.bean;

/**
 * Price of a content item: price type and whether it unlocks by ad.
 */
public class PriceInfoBean {
    private int priceType;
    private int isAd;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }
}
