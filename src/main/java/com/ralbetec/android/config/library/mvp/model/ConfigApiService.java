/*
 * Declares the two form-encoded POST calls to the config server; each takes its full address
 * through @Url, its fields as a map and the fixed header from ConfigXXTeaHeader, and returns an
 * observable of the wrapped answer.
 */
package com.ralbetec.android.config.library.mvp.model;

import com.ralbetec.android.config.library.bean.ServerData;
import com.ralbetec.android.config.library.bean.SoftUpdateBean;
import com.ralbetec.android.config.library.head.ConfigXXTeaHeader;
import com.ralbetec.jalnoren.network.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Config server calls; the full URL is built from the config base URL.
 */
public interface ConfigApiService {
    @FormUrlEncoded
    @Headers(ConfigXXTeaHeader.CONFIG_XXTEA_HEAD_STR)
    @POST
    Observable<BaseResponse<ServerData>> getConfig(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Same request shape as getConfig; only the parsed data type differs.
     */
    @FormUrlEncoded
    @Headers(ConfigXXTeaHeader.CONFIG_XXTEA_HEAD_STR)
    @POST
    Observable<BaseResponse<SoftUpdateBean>> getSoftUpdate(@Url String url, @FieldMap Map<String, String> params);
}
