/*
 * Account snapshot with no getters or setters. Its private fields can only be read through
 * reflection, as Gson does when a route table serialises it, so the field names become the JSON
 * keys.
 */
package com.ralbetec.android.browser.route.routetable.pojo;

import androidx.annotation.Keep;

/**
 * Account answer of the bridge's getUserInfo.
 */
@Keep
public class RouteResultUserInfoBean {
    private String accountID;
    private String avatar;
    private String phone;
    private String nickName;

    public RouteResultUserInfoBean(String accountID, String avatar, String phone, String nickName) {
        this.accountID = accountID;
        this.avatar = avatar;
        this.phone = phone;
        this.nickName = nickName;
    }
}
