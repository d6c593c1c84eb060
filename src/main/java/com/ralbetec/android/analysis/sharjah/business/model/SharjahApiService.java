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

/**
 * Sharjah report calls, on the business host (BBNetwork's base URL).
 */
public interface SharjahApiService {
    @FormUrlEncoded
    @POST("Sharjah/PushClick")
    Observable<BaseResponse<PushClickEntry>> pushClick(@FieldMap Map<String, String> params);

    @POST("Sharjah/UserBehavior")
    Observable<BaseResponse<UserBehaviorEntry>> userBehavior(@Body List<UserBehaviorEntry> entries);
}
