package com.ralbetec.android.analysis.sharjah.business.presenter;

/**
 * Told when one upload round is over, successful or not.
 */
public interface IOnceRequestOverStatusCallBack {
    void onceRequestOverStatusCallBack();
}
