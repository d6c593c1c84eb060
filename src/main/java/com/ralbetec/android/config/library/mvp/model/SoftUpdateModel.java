/*
 * Sends an update-package code to the GetSoftUpdate endpoint, reading the base URL from BBConfig
 * on each call.
 */
package com.ralbetec.android.config.library.mvp.model;

import com.ralbetec.android.config.library.BBConfig;
import com.ralbetec.android.config.library.bean.SoftUpdateBean;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Fetches the download info of an update package by its code.
 */
public class SoftUpdateModel {
    public Observable<BaseResponse<SoftUpdateBean>> getSoftUpdate(String code) {
        Map<String, String> params = new HashMap<>();
        // Must not be null: Retrofit rejects a @FieldMap holding a null value.
        params.put("Code", code);
        // The request is only sent when the returned observable is subscribed.
        return BBNetwork.getInstance().create(ConfigApiService.class)
                .getSoftUpdate(BBConfig.getInstance().getBasicPackageInfoBean().getBaseUrl() + "SDKClientConfig/GetSoftUpdate", params);
    }
}
