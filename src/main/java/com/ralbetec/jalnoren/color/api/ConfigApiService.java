/*
 * Retrofit declarations for fetching the STS token from a full URL supplied by the caller, with an
 * optional BusinessCode query. Both send the dynamic-header marker header. One returns a Call for
 * blocking or enqueued execution, the other an RxJava Observable.
 */
package com.ralbetec.jalnoren.color.api;

import com.ralbetec.jalnoren.color.api.resp.StsTokenDataResp;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ConfigApiService {

    /**
     * 获取STS_token信息
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @NotNull
    Call<BaseResponse<StsTokenDataResp>> getStsTokenCall(@NotNull @Url String baseUrl,
                                                         @Query("BusinessCode") @Nullable String businessCode);

    /**
     * 获取STS_token信息
     */
    @GET
    @Headers("dynamic-header:com.jalnoren.net.BusinessAesHeader")
    @NotNull
    Observable<BaseResponse<StsTokenDataResp>> getStsToken(@NotNull @Url String baseUrl,
                                                           @Query("BusinessCode") @Nullable String businessCode);
}
