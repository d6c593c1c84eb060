package com.ralbetec.android.browser.route.routetable.pojo;

import androidx.annotation.Keep;

/**
 * VIP answer of the bridge's getVipInfo: the host's VIP info as JSON text.
 */
@Keep
public class RouteResultVipInfoBean {
    private String vipInfo;

    public RouteResultVipInfoBean(String vipInfo) {
        this.vipInfo = vipInfo;
    }
}
