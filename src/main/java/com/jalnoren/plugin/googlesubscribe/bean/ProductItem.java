/*
 * Wraps one subscription item, backed by a GoogleProductBean, by a GoogleSkuDetail, or by neither
 * while it stands as a loading placeholder. Each getter asks productBean first and falls back to
 * skuDetail, and returns an empty string when neither gives a value. isMonth and isYear classify
 * the item from the period string.
 */
package com.jalnoren.plugin.googlesubscribe.bean;

import androidx.annotation.Nullable;

import com.jalnoren.service.api.pay.bean.GoogleProductBean;
import com.jalnoren.service.api.pay.bean.GoogleSkuDetail;

public class ProductItem {

    private GoogleProductBean productBean;
    private GoogleSkuDetail skuDetail;
    /**
     * True only after the no-argument constructor or setLoading(true); the other constructors
     * leave it false.
     */
    private boolean isLoading;

    public ProductItem() {
        isLoading = true;
    }

    public ProductItem(GoogleProductBean productBean) {
        this.productBean = productBean;
    }

    public ProductItem(GoogleSkuDetail skuDetail) {
        this.skuDetail = skuDetail;
    }

    public String getPeriod() {
        // The chained calls can throw when the product has no offer or pricing phase. Any
        // exception is logged and the method falls through to "".
        try {
            if (productBean != null) {
                return productBean.getFirstOfferBean().getFirstPricingPhasesBean().getBillingPeriod();
            } else if (skuDetail != null) {
                return skuDetail.getSubscribePeriod();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Nullable
    public String getPrice() {
        // A productBean without an in-app offer does not stop the search here; the method falls
        // through to skuDetail.
        if (productBean != null && productBean.getInAppOfferBean() != null) {
            return productBean.getInAppOfferBean().getFormattedPrice();
        } else if (skuDetail != null) {
            return skuDetail.getPrice();
        }

        return "";
    }

    public GoogleProductBean getProductBean() {
        return productBean;
    }

    public String getProductID() {
        if (productBean != null) {
            return productBean.getId();
        } else if (skuDetail != null) {
            return skuDetail.getSku();
        }
        return "";
    }

    public GoogleSkuDetail getSkuDetail() {
        return skuDetail;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isMonth() {
        try {
            // For example, a period of "P1M" contains "1M" and gives true, while the empty period
            // from getPeriod gives false.
            return getPeriod().contains("1M");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isYear() {
        try {
            return getPeriod().contains("1Y");
        } catch (Exception e) {
            return false;
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setProductBean(GoogleProductBean productBean) {
        this.productBean = productBean;
    }

    public void setSkuDetail(GoogleSkuDetail skuDetail) {
        this.skuDetail = skuDetail;
    }
}
