package com.ralbetec.android.browser.route.routetable.pojo;

import androidx.annotation.Keep;

/**
 * Request-header answer of the bridge's getHeadInfo, so the page can call the business API.
 */
@Keep
public class RouteResultHeaderInfoBean {
    private String ClientHeaderInfo;
    private String ProductId;
    private String EncryptType;

    public RouteResultHeaderInfoBean(String clientHeaderInfo, String productId, String encryptType) {
        this.ClientHeaderInfo = clientHeaderInfo;
        this.ProductId = productId;
        this.EncryptType = encryptType;
    }
}
