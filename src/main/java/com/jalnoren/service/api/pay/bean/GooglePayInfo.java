package com.jalnoren.service.api.pay.bean;

import androidx.annotation.Keep;

/**
 * The purchase being made, saved before the billing flow starts so it can be resumed.
 */
@Keep
public class GooglePayInfo {
    private String productID;
    private String productType;
    private boolean skuDetail;

    public GooglePayInfo() {
    }

    public GooglePayInfo(String productID, String productType, boolean skuDetail) {
        this.productID = productID;
        this.productType = productType;
        this.skuDetail = skuDetail;
    }

    /**
     * Bought through the old SkuDetails API.
     */
    public boolean isSkuDetail() {
        return skuDetail;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSkuDetail(boolean skuDetail) {
        this.skuDetail = skuDetail;
    }
}
