package com.ralbetec.android.analysis.sharjah.logic;

import com.ralbetec.android.analysis.sharjah.BusinessLogicManager;
import com.ralbetec.android.analysis.sharjah.bean.UserBehaviorEntry;
import com.ralbetec.android.analysis.sharjah.business.presenter.IOnceRequestOverStatusCallBack;
import com.ralbetec.android.analysis.sharjah.db.SharjahDBManager;
import com.ralbetec.android.analysis.sharjah.port.IRequestOverForExit;

import java.util.Collections;

/**
 * User-behaviour records: stored, then uploaded in batches (or at once when asked).
 */
public class UserBehaviorAnalyticsLogic extends BaseLogic implements IOnceRequestOverStatusCallBack {
    private volatile IRequestOverForExit requestOverForExit;

    /**
     * @param specialUpload upload this record at once instead of with the next batch
     */
    public void writeUserBehaviorToList(UserBehaviorEntry bean, String eventType, boolean specialUpload) {
        if (bean == null) {
            return;
        }
        bean.setEventType(eventType);
        if (specialUpload) {
            BusinessLogicManager.getInstance().userBehaviorPresenter().upLoadUserBehaviorForImmediately(bean);
        } else {
            SharjahDBManager.getInstance().insertTransactionForUserBehaviorInfo(Collections.singletonList(bean));
        }
    }

    @Override
    public void uploadRecodeInfo() {
        uploadRecodeInfo(true);
    }

    /**
     * @param isCheckDataTime apply the batch rules (due batch, seven-day validity)
     */
    public void uploadRecodeInfo(boolean isCheckDataTime) {
        BusinessLogicManager.getInstance().userBehaviorPresenter().upLoadUserBehavior(isCheckDataTime);
    }

    @Override
    public void coerceUploadReport() {
        uploadRecodeInfo(false);
    }

    /**
     * Told once, after the next upload round.
     */
    public void setRequestOverForExitListener(IRequestOverForExit listener) {
        this.requestOverForExit = listener;
    }

    @Override
    public void onceRequestOverStatusCallBack() {
        IRequestOverForExit listener = requestOverForExit;
        requestOverForExit = null;
        if (listener != null) {
            listener.iRequestCallBackForExit();
        }
    }
}
