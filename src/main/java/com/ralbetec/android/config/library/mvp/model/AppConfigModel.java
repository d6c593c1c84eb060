/*
 * Builds the form fields for the two config endpoints and hands them to ConfigApiService,
 * returning the Retrofit observable without subscribing; each URL is the given base plus a fixed
 * path.
 */
package com.ralbetec.android.config.library.mvp.model;

import com.ralbetec.android.config.library.bean.ServerData;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Fetches the global config from the config server (SDKClientConfig/GetConfig[V2]).
 */
public class AppConfigModel {

    /**
     * V2: an empty category fetches all configs; randomValue lets the server pick an AB group.
     */
    public Observable<BaseResponse<ServerData>> fetchV2AppConfig(String baseUrl, String categoryCode, String randomValue) {
        Map<String, String> params = new HashMap<>();
        // Null becomes an empty string so the form field is always sent.
        params.put("CategoryCode", categoryCode == null ? "" : categoryCode);
        params.put("RandomValue", randomValue == null ? "" : randomValue);
        // baseUrl is joined by plain concatenation, so it needs a trailing slash: "base/api" would
        // give "base/apiSDKClientConfig/GetConfigV2".
        return BBNetwork.getInstance().create(ConfigApiService.class)
                .getConfig(baseUrl + "SDKClientConfig/GetConfigV2", params);
    }

    /**
     * Non-V2 request: sends only the Global field, empty when null.
     */
    public Observable<BaseResponse<ServerData>> getNewAppConfig(String baseUrl, String globalStr) {
        Map<String, String> params = new HashMap<>();
        params.put("Global", globalStr == null ? "" : globalStr);
        return BBNetwork.getInstance().create(ConfigApiService.class)
                .getConfig(baseUrl + "SDKClientConfig/GetConfig", params);
    }
}
