/*
 * Retrofit contract for the two Sharjah uploads. Each method takes the whole URL through @Url
 * rather than a path under a base URL. pushClick sends form-encoded fields. userBehavior sends the
 * entry list as a request body, serialised by the network client's converter.
 */
package com.ralbetec.android.analysis.sharjah.business.model;

import com.ralbetec.android.analysis.sharjah.bean.PushClickEntry;
import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;
import com.ralbetec.jalnoren.network.BaseResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Sharjah report calls, on the business host (UrlUtil.getMatrixDataApiHost(), read per call).
 */
public interface SharjahApiService {
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<PushClickEntry>> pushClick(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Observable<BaseResponse<UserBehaviorEntry>> userBehavior(@Url String url, @Body List<UserBehaviorEntry> entries);
}
