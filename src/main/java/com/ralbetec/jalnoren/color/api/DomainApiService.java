/*
 * Retrofit service that fetches area domain data with a GET to a fixed absolute URL and sends the
 * dynamic-header marker header.
 */
package com.ralbetec.jalnoren.color.api;

import com.ralbetec.jalnoren.color.api.resp.DomainBean;
import com.ralbetec.jalnoren.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface DomainApiService {

    /**
     * 获取AREA_DOMAIN信息
     */
    @GET("https://areadataapi.example/AreaData/Domain")
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @Nullable
    Object initAreaDomain(@NotNull Continuation<? super BaseResponse<DomainBean>> continuation
    );

}
