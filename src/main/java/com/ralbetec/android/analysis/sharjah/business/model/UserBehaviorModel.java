/*
 * Uploads a batch of behaviour entries to Sharjah/UserBehavior on the matrix data host. The list
 * is copied into a new ArrayList first, so adding or removing items in the caller's list
 * afterwards does not change the body.
 */
package com.ralbetec.android.analysis.sharjah.business.model;

import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;
import com.jalnoren.utils.UrlUtil;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class UserBehaviorModel {
    public Observable<BaseResponse<UserBehaviorEntry>> userBehavior(List<UserBehaviorEntry> entries) {
        return BBNetwork.getInstance().create(SharjahApiService.class).userBehavior(UrlUtil.getMatrixDataApiHost() + "Sharjah/UserBehavior", new ArrayList<>(entries));
    }
}
