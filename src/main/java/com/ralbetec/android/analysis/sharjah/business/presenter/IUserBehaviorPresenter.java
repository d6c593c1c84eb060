package com.ralbetec.android.analysis.sharjah.business.presenter;

import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;

/**
 * Uploads the stored user-behaviour entries, or one entry at once.
 */
public interface IUserBehaviorPresenter {
    void upLoadUserBehavior(boolean isCheckDataTime);

    void upLoadUserBehaviorForImmediately(UserBehaviorEntry userBehaviorEntry);
}
