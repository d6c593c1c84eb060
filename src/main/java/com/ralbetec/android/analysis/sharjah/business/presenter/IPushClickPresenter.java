package com.ralbetec.android.analysis.sharjah.business.presenter;

/**
 * Reports the click on a push message.
 */
public interface IPushClickPresenter {
    void pushClick(String pushPlanID);
}
