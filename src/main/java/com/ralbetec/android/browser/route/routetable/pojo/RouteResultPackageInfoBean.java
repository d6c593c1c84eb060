package com.ralbetec.android.browser.route.routetable.pojo;

import androidx.annotation.Keep;

/**
 * App answer of the bridge's getPackageInfo: version code and channel.
 */
@Keep
public class RouteResultPackageInfoBean {
    private String verCode;
    private String chCode;

    public RouteResultPackageInfoBean(String verCode, String chCode) {
        this.verCode = verCode;
        this.chCode = chCode;
    }
}
