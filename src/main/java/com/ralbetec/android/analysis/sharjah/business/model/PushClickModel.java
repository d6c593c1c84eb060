/*
 * Posts a push click to Sharjah/PushClick on the matrix data host as a form with one PushPlanID
 * field. It returns the Retrofit call as an RxJava Observable, which sends nothing until it is
 * subscribed.
 */
package com.ralbetec.android.analysis.sharjah.business.model;

import com.ralbetec.android.analysis.sharjah.bean.PushClickEntry;
import com.jalnoren.utils.UrlUtil;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class PushClickModel {
    public Observable<BaseResponse<PushClickEntry>> sumbitPushClick(String pushPlanID) {
        Map<String, String> params = new HashMap<>();
        params.put("PushPlanID", pushPlanID);
        return BBNetwork.getInstance().create(SharjahApiService.class).pushClick(UrlUtil.getMatrixDataApiHost() + "Sharjah/PushClick", params);
    }
}
